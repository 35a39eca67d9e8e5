/*
 * Every toast is short (LENGTH_SHORT), and each overload leads to showText. log writes at debug
 * level with the tag "product".
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.product.R;

/**
 * Short toasts and the debug log.
 */
public class ToastUtils {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    public static void showToast(Context context, int stringRes) {
        showText(context, context.getString(stringRes));
    }

    public static void showSuccessToast(Context context, int stringRes) {
        showToast(context, stringRes);
    }

    public static void showErrorToast(Context context, int stringRes) {
        showToast(context, stringRes);
    }

    /** The error's message, or a generic one when it has none. */
    public static void showError(Context context, Throwable e) {
        String message = e.getMessage();
        // An empty message also falls back to the common_request_failed string.
        showText(context, TextUtils.isEmpty(message) ? context.getString(R.string.common_request_failed) : message);
    }

    public static void showAddCartSuccess(Context context) {
        showToast(context, R.string.common_add_cart_success);
    }

    public static void log(String message) {
        Log.d("product", message);
    }
}
