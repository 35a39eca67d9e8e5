/*
 * Opens the sign-in screen by delegating straight to LoginHelper.showLogin.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * See LoginHelper.
 */
public class AccountNavigator {

    public static void openSignIn(Context context) {
        LoginHelper.showLogin(context);
    }
}
