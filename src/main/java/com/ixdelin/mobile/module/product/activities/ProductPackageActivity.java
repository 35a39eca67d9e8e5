/*
 * Loads the product's packages once, on creation, into a vertical list through PackageAdapter, and
 * shows a failed load as a toast. updateCart is how a row gets back to the badge.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapters.PackageAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import java.util.List;

/**
 * The packages of the product "product_id", each of which can be added to the cart, and the cart
 * badge.
 */
public class ProductPackageActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_package);
        // Final so the anonymous callback can set the adapter once the request completes.
        final RecyclerView list = findViewById(R.id.package_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        ProductApi.getInstance().getPackageProductsList(getIntent().getStringExtra("product_id"), new ResponseCallback<List<PackageProducts>>() {
            @Override
            public void onSuccess(List<PackageProducts> packages) {
                // The list has no adapter until this point, so it stays empty while loading and
                // after a failure.
                list.setAdapter(new PackageAdapter(packages));
            }

            @Override
            public void onFail(Throwable e) {
                // Inside the anonymous callback a plain this is the callback, so the activity is
                // named explicitly as the toast's context.
                ToastUtils.showError(ProductPackageActivity.this, e);
            }
        });
    }

    /** Called by PackageAdapter after a package was added to the cart. */
    public void updateCart() {
        // Delegates to CartBadgeActivity's refreshCartCount, so the badge follows the cart after
        // an add.
        refreshCartCount();
    }
}
