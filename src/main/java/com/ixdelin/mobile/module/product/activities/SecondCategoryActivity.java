/*
 * Loads the products of the category named by the intent's int extra into a vertical list, filled
 * by ProductListCallback. The screen takes its title from the intent.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

/**
 * The products of the category "id" (titled "title") and the cart badge.
 */
public class SecondCategoryActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_second_category);
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A missing "id" extra falls back to category 0.
        ProductApi.getInstance().getProductListByCategoryId(getIntent().getIntExtra("id", 0), new ProductListCallback(list));
    }
}
