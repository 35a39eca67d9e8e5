/*
 * Loads the order named by the "id" extra and shows its number with any express text, its items
 * and, when present, its split-shipment parcels. The loaded order and its item adapter are kept in
 * fields because onActivityResult needs them later. A remark edited in OrderRemarkInputActivity
 * comes back under request code 8 and is saved through updateOrderItemRemark. Only after the
 * server accepts it is the remark applied to the adapter. A failure at either step shows a toast.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.OrderItemAdapter;
import com.ixdelin.mobile.module.product.adapter.OrderSplitAdapter;
import com.ixdelin.mobile.module.product.adapter2.OrderExpressUtils;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Order;

import okhttp3.ResponseBody;

/**
 * An order ("id"): its number, its items with editable remarks, and its parcels.
 */
public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Null until getOrder succeeds; onActivityResult reads its id, so a remark result can be
     * handled only after the order has loaded.
     */
    private Order order;
    /**
     * Set in the same success callback as order; onActivityResult uses it to show a saved remark.
     */
    private OrderItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_detail);
        final TextView orderNo = findViewById(R.id.order_no);
        final ListView items = findViewById(R.id.item_list);
        final RecyclerView splits = findViewById(R.id.split_list);
        splits.setLayoutManager(new LinearLayoutManager(this));
        ProductApi.getInstance().getOrder(getIntent().getStringExtra("id"), new ResponseCallback<Order>() {
            @Override
            public void onSuccess(Order result) {
                order = result;
                // The express text, when the order has one, follows the number after a space.
                orderNo.setText((getString(R.string.morder_activity_my_order_no, order.getBillNum())
                        + " " + OrderExpressUtils.getExpressText(order)).trim());
                itemAdapter = new OrderItemAdapter(OrderDetailActivity.this, order, order.getItems());
                // Items of an order not yet shipped take remarks; the others offer buy again.
                if (order.getOrderStatus() == 1 || order.getOrderStatus() == 2) {
                    itemAdapter.enableRemarkEdit();
                }
                items.setAdapter(itemAdapter);
                // Parcels are listed only when the order has a split list; otherwise split_list
                // gets no adapter and shows nothing.
                if (order.getMemberOrderSplitLogisticsList() != null) {
                    splits.setAdapter(new OrderSplitAdapter(order.getMemberOrderSplitLogisticsList(), order.getId()));
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(OrderDetailActivity.this, e);
            }
        });
    }

    /** Request 8: OrderRemarkInputActivity's remark ("remark") for the item ("id"); saved, then shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            // The item id and the new text both come from the result intent; the order id comes
            // from the field set when the order loaded.
            ProductApi.getInstance().updateOrderItemRemark(order.getId(), data.getStringExtra("id"), data.getStringExtra("remark"),
                    new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody body) {
                            // The adapter changes only after the server accepts the remark; on
                            // failure the old remark stays on screen.
                            itemAdapter.applyRemark(data.getStringExtra("remark"));
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.showError(OrderDetailActivity.this, e);
                        }
                    });
        }
    }
}
