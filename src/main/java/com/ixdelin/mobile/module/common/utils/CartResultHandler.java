/*
 * Reports an add-to-cart result: a success toast, or ToastUtils' error display for the failure's
 * throwable.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * Feedback after an add-to-cart request.
 */
public class CartResultHandler {

    public static void onSuccess(Context context) {
        ToastUtils.showAddCartSuccess(context);
    }

    public static void onFailure(Context context, Throwable e) {
        ToastUtils.showError(context, e);
    }
}
