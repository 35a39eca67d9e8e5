package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.ixdelin.mobile.module.product.R;

/**
 * Sign-in belongs to the account module: its link "<app_id>://module.account.signin" is opened,
 * when something handles it.
 */
public class LoginHelper {

    public static void showLogin(Context context) {
        // No title is passed. Nothing happens when no activity handles the sign-in link.
        JumpUtils.jump(context, context.getString(R.string.app_id) + "://module.account.signin", null);
    }
}
