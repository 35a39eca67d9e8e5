/*
 * Forwards to LoginHelper, which opens the sign-in link if something handles it.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * See LoginHelper.
 */
public class UserUtils {

    public static void toLogin(Context context) {
        LoginHelper.showLogin(context);
    }
}
