/*
 * Shows the products in a vertical list, up to the API's result limit of 100. ProductListCallback
 * fills the list when the single request made on creation returns.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

/**
 * All products and the cart badge.
 */
public class ProductsActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_products);
        RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // No filter is given, so the request asks for the first page of all products.
        ProductApi.getInstance().getProductList(new ProductListCallback(list));
    }
}
