/*
 * Forwards each call unchanged to the matching ToastUtils method, so every toast is short. The
 * String overload maps to showText and the resource overload to showToast.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * Toasts under other names; see ToastUtils.
 */
public class MessageUtils {

    public static void showToast(Context context, int stringRes) {
        ToastUtils.showToast(context, stringRes);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showText(context, text);
    }

    public static void showError(Context context, Throwable e) {
        ToastUtils.showError(context, e);
    }

    public static void showAddCartSuccess(Context context) {
        ToastUtils.showAddCartSuccess(context);
    }
}
