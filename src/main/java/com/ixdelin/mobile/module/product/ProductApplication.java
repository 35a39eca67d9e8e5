package com.ixdelin.mobile.module.product;

import android.app.Application;

import com.ixdelin.mobile.module.product.api.ProductApi;

/**
 * The module's application: hands its context to ProductApi.
 */
public class ProductApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity of the process, so ProductApi has its context when screens use
        // it.
        ProductApi.init(this);
    }
}
