/*
 * Shows the products about to be ordered and their total, and posts them as an order when submit
 * is tapped. The products come from the "product_data_list" extra or, when that is absent, the
 * single "intent_key_product_data". That one list feeds the displayed lines, the total and
 * toOrder, and the Order is built once before the button is wired. On success the new order's
 * detail screen opens and this one finishes; on failure a toast shows and the screen stays for
 * another try.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;

/**
 * The products to order ("product_data_list", or one "intent_key_product_data") and their total;
 * submitting posts the order and opens it.
 */
public class OrderConfirmActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_confirm);
        ArrayList<ProductData> products = (ArrayList<ProductData>) getIntent().getSerializableExtra("product_data_list");
        // A missing list means a single-product purchase; wrapping that product in a one-element
        // list lets the code below treat both cases the same way.
        if (products == null) {
            products = new ArrayList<>();
            products.add((ProductData) getIntent().getSerializableExtra("intent_key_product_data"));
        }
        StringBuilder lines = new StringBuilder();
        long total = 0;
        for (ProductData data : products) {
            lines.append(data.getTitle()).append(" x").append(data.getCount())
                    .append("  ").append(getString(R.string.product_price, PriceFormat.formatPrice(data.getPrice()))).append('\n');
            // Summed as price times count in a long. For example, 1250 x 2 plus 300 x 1 gives
            // 2800, which is then formatted by PriceFormat like the per-line prices.
            total += data.getPrice() * data.getCount();
        }
        ((TextView) findViewById(R.id.order_products)).setText(lines);
        ((TextView) findViewById(R.id.order_total)).setText(getString(R.string.mproduct_total, PriceFormat.formatPrice(total)));
        // Built once here, so every submit tap posts the same Order object.
        final Order order = toOrder(products);
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductApi.getInstance().postOrder(order, new ResponseCallback<Order>() {
                    @Override
                    public void onSuccess(Order created) {
                        startActivity(new Intent(OrderConfirmActivity.this, OrderDetailActivity.class).putExtra("id", created.getId()));
                        // Finishing removes the confirm screen, so pressing back from the order
                        // detail does not return to it.
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showError(OrderConfirmActivity.this, e);
                    }
                });
            }
        });
    }

    /** An order of these lines: each line's fields under the names of an order item (Item). */
    private static Order toOrder(ArrayList<ProductData> products) {
        // Each ProductData is turned into a JSON tree, renamed key by key and read back as an
        // Order, instead of copying fields by hand.
        Gson gson = new Gson();
        JsonArray items = new JsonArray();
        for (ProductData data : products) {
            JsonObject item = gson.toJsonTree(data).getAsJsonObject();
            // remove returns the old "id" value, which is then stored under "productId", so the
            // item carries the product's id as productId and no longer as id.
            item.add("productId", item.remove("id"));
            // imageUrl and attrContent are copied rather than moved, so their original keys stay
            // too; Gson ignores keys that match no field of the target type.
            item.add("coverIcon", item.get("imageUrl"));
            item.add("customAttrInfo", item.get("attrContent"));
            items.add(item);
        }
        JsonObject order = new JsonObject();
        order.add("items", items);
        // The wrapper holds only "items", so every other Order field is left as Gson leaves fields
        // that are absent from the JSON.
        return gson.fromJson(order, Order.class);
    }
}
