package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.product.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sharing through the system share sheet.
 */
public class ShareUtils {

    /** Shares the title and link as text (ACTION_SEND chooser). */
    public static void share(Context context, ShareContent content) {
        // Without a link only the title is sent; otherwise "title link", separated by a space.
        String text = TextUtils.isEmpty(content.getShareUrl()) ? content.getTitle() : content.getTitle() + " " + content.getShareUrl();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        // A chooser, so the user picks the target app each time.
        context.startActivity(Intent.createChooser(send, context.getString(R.string.common_share)));
    }

    /** The mini-program page with the scene as its URL-encoded "scene" parameter. */
    public static String buildMiniProgramPath(Context context, String pagePath, String scene) {
        try {
            // e.g. scene "a=1&b" becomes "a%3D1%26b", so it stays a single parameter.
            return pagePath + "?scene=" + URLEncoder.encode(scene, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The shop's web address (R.string.common_share_host), without a trailing slash. */
    public static String getShareHost(Context context) {
        return context.getString(R.string.common_share_host);
    }
}
