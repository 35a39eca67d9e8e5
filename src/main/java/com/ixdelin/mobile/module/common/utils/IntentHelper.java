/*
 * Builds an explicit intent for the product detail screen, with the product id in the string extra
 * "id"; the caller starts it.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

/**
 * Intents to the module's screens.
 */
public class IntentHelper {

    public static Intent getProductDetailIntent(Context context, String productId) {
        return new Intent(context, ProductDetailActivity.class).putExtra("id", productId);
    }
}
