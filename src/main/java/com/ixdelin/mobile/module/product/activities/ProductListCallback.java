/*
 * Reusable response callback that shows a loaded page of products in a given RecyclerView. On
 * success the results are wrapped in a ProductArea and shown through a new ProductAreaAdapter. On
 * failure an error toast shows, using the list's own context, so the callback keeps no activity
 * reference.
 */
package com.ixdelin.mobile.module.product.activities;

import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.product.models.ProductArea;

/**
 * Shows the loaded products in a list through ProductAreaAdapter; a failure shows as a toast.
 */
class ProductListCallback extends ResponseCallback<MaxResponse<Product>> {

    private final RecyclerView list;

    ProductListCallback(RecyclerView list) {
        this.list = list;
    }

    @Override
    public void onSuccess(MaxResponse<Product> response) {
        ProductArea area = new ProductArea();
        area.setProducts(response.getResults());
        // Each success sets a new adapter, replacing whatever the list showed before.
        list.setAdapter(new ProductAreaAdapter(area, false));
    }

    @Override
    public void onFail(Throwable e) {
        ToastUtils.showError(list.getContext(), e);
    }
}
