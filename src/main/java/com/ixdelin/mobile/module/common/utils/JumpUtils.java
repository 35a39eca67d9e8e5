package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.product.R;

/**
 * Opens a link: a deep link "<app_id>://module...." through the action "ixdelin.action.goto" (with
 * the title as extra "title"), or a web address in the browser. A link that nothing handles is
 * ignored.
 */
public class JumpUtils {

    public static void jump(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent;
        // The scheme comes from R.string.app_id, so only deep links of this build's id take this
        // path.
        if (url.startsWith(context.getString(R.string.app_id) + "://")) {
            intent = new Intent("ixdelin.action.goto", Uri.parse(url)).putExtra("title", title);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            // Links of any other scheme are ignored.
            return;
        }
        // Starting an intent that no activity handles would throw ActivityNotFoundException, so
        // such links are dropped instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
