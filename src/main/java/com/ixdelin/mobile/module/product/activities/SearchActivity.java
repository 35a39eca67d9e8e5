/*
 * Builds an empty result list on creation, then runs one search each time the search button is
 * tapped, using the field's current text as the keyword. ProductListCallback attaches each result
 * set. Result rows call back into onProductSelected, which opens the detail screen by product id.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.IntentHelper;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

/**
 * Searches the products by a keyword in their titles; a tapped product opens its detail.
 */
public class SearchActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_search);
        final EditText keyword = findViewById(R.id.keyword);
        final RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, not on creation, so edits made between taps take
                // effect. Each tap makes a new request with a new callback for the same list.
                ProductApi.getInstance().searchProductList(keyword.getText().toString(), new ProductListCallback(list));
            }
        });
    }

    /** Called by the product rows of the results. */
    public void onProductSelected(Product product) {
        startActivity(IntentHelper.getProductDetailIntent(this, product.getId()));
    }
}
