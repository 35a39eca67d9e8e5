/*
 * Sets the screen up from its launch intent and starts one product request for the area; the
 * results fill the list. The list gets its layout manager before the request starts, so
 * ProductListCallback only has to attach the results when they arrive. The header picture is
 * loaded only when a URL was passed.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

/**
 * The products of a home area ("area_key"), titled "title", under its picture "bg_url", and the
 * cart badge.
 */
public class ProductListFromHomeActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_list_from_home);
        setTitle(getIntent().getStringExtra("title"));
        String bgUrl = getIntent().getStringExtra("bg_url");
        ImageView bgImage = findViewById(R.id.bg_image);
        // With a missing or empty picture URL, the header view is removed from the layout rather
        // than left as an empty image.
        if (TextUtils.isEmpty(bgUrl)) {
            bgImage.setVisibility(View.GONE);
        } else {
            ImageLoader.with(this).load(ImageUrlBuilder.buildImageUrl(this, bgUrl, 0, 0)).into(bgImage);
        }
        RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A missing "area_key" extra reaches the request as null.
        ProductApi.getInstance().getProductListFromHome(getIntent().getStringExtra("area_key"), new ProductListCallback(list));
    }
}
