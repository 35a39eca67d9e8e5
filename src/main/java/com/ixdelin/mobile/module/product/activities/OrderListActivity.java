/*
 * Lists the member's orders and carries out the actions their rows report through
 * OrderActionCallback.onAction. load fetches the list, keeps it in orders and sets a fresh
 * OrderAdapter with this activity as its callback, so positions reported later index that same
 * list. Delete, cancel and confirm receipt change the order on the server and share the reload
 * callback, which fetches the whole list again on success. The other actions open module links,
 * share an invitation, re-add items to the cart or open express tracking. Any return from request
 * 11 also reloads the list.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.utils.CartResultHandler;
import com.ixdelin.mobile.module.common.utils.ShareUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.OrderAdapter;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.callback.OrderActionCallback;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * The signed-in member's orders and the work behind their buttons. Reloads after a change and on
 * return from an order's detail (request 11).
 */
public class OrderListActivity extends AppCompatActivity implements OrderActionCallback {

    /** Order states set from here (see Order). */
    private static final int CANCELLED = 6;
    private static final int RECEIVED = 4;

    /**
     * Set once in onCreate; load replaces its adapter after every successful fetch.
     */
    private RecyclerView list;
    /**
     * Replaced on each successful load and null before the first one. onAction indexes it, so it
     * must be the list the current adapter was built from.
     */
    private List<Order> orders;

    /**
     * Shared by every server-side status change. Success reloads the list so the rows show the
     * server's new state; failure only shows a toast and leaves the list as it was.
     */
    private final ResponseCallback<ResponseBody> reload = new ResponseCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody body) {
            load();
        }

        @Override
        public void onFail(Throwable e) {
            ToastUtils.showError(OrderListActivity.this, e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_list);
        list = findViewById(R.id.order_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        // Each success sets a whole new adapter instead of notifying the old one, so orders and
        // the adapter always change together.
        ProductApi.getInstance().getOrderList(new ResponseCallback<MaxResponse<Order>>() {
            @Override
            public void onSuccess(MaxResponse<Order> response) {
                orders = response.getResults();
                OrderAdapter adapter = new OrderAdapter(OrderListActivity.this, orders);
                adapter.setCallback(OrderListActivity.this);
                list.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(OrderListActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from request 11 reloads, whether or not
        // anything changed.
        if (requestCode == 11) {
            load();
        }
    }

    /** action: 0 delete, 1 pay, 2 cancel, 3 review, 4 buy again, 5 confirm receipt, 6 group detail, 7 invite, 8 see express. */
    @Override
    public void onAction(int position, int action) {
        // position comes from the adapter built over this same list in load.
        final Order order = orders.get(position);
        // Read before the switch for every action, so each order must have at least one item; only
        // cases 6 and 7 use it.
        Item first = order.getItems().get(0);
        switch (action) {
            case 0:
                ProductApi.getInstance().delOrder(order.getId(), reload);
                break;
            case 1:
                // Pay and review go through goTo, so the tap does nothing when no installed screen
                // serves that link.
                goTo("module.pay", new Intent().putExtra("id", order.getId()));
                break;
            case 2:
                // Cancel and confirm receipt send the status constants above; reload then
                // refreshes the list on success.
                ProductApi.getInstance().updateOrderStatus(order.getId(), CANCELLED, reload);
                break;
            case 3:
                goTo("module.product.review", new Intent().putExtra("id", order.getId()));
                break;
            case 4:
                // Buy again first checks the order's products through the helper. Only when they
                // pass are they posted to the cart, and the result goes to CartResultHandler
                // rather than reloading the orders.
                ProductPurchaseHelper.validateOrderProducts(this, order, new ProductPurchaseHelper.OnProductsValidListener() {
                    @Override
                    public void onProductsValid() {
                        ProductApi.getInstance().addToCart(ProductPurchaseHelper.getPostedProducts(order), new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                CartResultHandler.onSuccess(OrderListActivity.this);
                            }

                            @Override
                            public void onFail(Throwable e) {
                                CartResultHandler.onFailure(OrderListActivity.this, e);
                            }
                        });
                    }
                });
                break;
            case 5:
                ProductApi.getInstance().updateOrderStatus(order.getId(), RECEIVED, reload);
                break;
            case 6:
                // Passes the first item's group and product ids, which GroupPurchaseDetailActivity
                // reads back as numbers.
                goTo("module.product.group.detail", new Intent()
                        .putExtra("group_id", first.getGroupId())
                        .putExtra("product_id", first.getProductId()));
                break;
            case 7:
                // The invitation names only the first item's title, and the shared link is the
                // share host rather than anything specific to this order.
                ShareUtils.share(this, new ShareContent.Builder()
                        .title(getString(R.string.mproduct_invite_text, first.getTitle()))
                        .shareUrl(ShareUtils.getShareHost(this))
                        .build());
                break;
            case 8:
                seeExpress(order);
                break;
        }
    }

    /** Opens the module link "<app_id>://<link>"; nothing happens when no screen serves it (pay, review). */
    private void goTo(String link, Intent intent) {
        intent.setAction("ixdelin.action.goto").setData(Uri.parse(getString(R.string.app_id) + "://" + link));
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when nothing matches.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** The tracking page of the order, or of its first parcel with a tracking number. */
    private void seeExpress(Order order) {
        // The order-level express number and company go in first as the default.
        Intent intent = new Intent(this, ExpressWebActivity.class)
                .putExtra("id", order.getExpressNum())
                .putExtra("type", order.getExpressCompanyCode())
                .putExtra("order_id", order.getId())
                .putExtra("title", getString(R.string.morder_see_express));
        // Only for split type 1 with a parcel list are the defaults replaced, by the first parcel
        // with a non-empty express number; that parcel's id is also added as package_id. If no
        // parcel has a number, the order-level values stay.
        if (order.getOrderSplitType() == 1 && order.getMemberOrderSplitLogisticsList() != null) {
            for (OrderSplit split : order.getMemberOrderSplitLogisticsList()) {
                if (!TextUtils.isEmpty(split.getExpressNum())) {
                    intent.putExtra("id", split.getExpressNum())
                            .putExtra("type", split.getExpressCompanyCode())
                            .putExtra("package_id", String.valueOf(split.getId()));
                    // Stopping here keeps the first qualifying parcel; any later parcels are
                    // ignored.
                    break;
                }
            }
        }
        startActivity(intent);
    }
}
