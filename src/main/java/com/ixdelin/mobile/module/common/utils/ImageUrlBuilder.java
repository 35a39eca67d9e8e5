package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Image URLs: a relative path goes on the image host setting; a width or height above 0 is asked
 * for with the query parameters w and h (0 or -1 leaves that side free).
 */
public class ImageUrlBuilder {

    public static String build(Context context, String url, int width, int height) {
        // Normalised first, so a scheme-relative URL gains http: and is not treated as a relative
        // path.
        url = build(url);
        // Null or empty is returned as is, without the host.
        if (TextUtils.isEmpty(url)) return url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String host = ConfigManager.getInstance().getImageHost(context);
            // Exactly one slash joins host and path: host "h" or "h/" with "/a.jpg" or "a.jpg"
            // gives "h/a.jpg".
            url = (host.endsWith("/") ? host : host + "/") + (url.startsWith("/") ? url.substring(1) : url);
        }
        StringBuilder sb = new StringBuilder(url);
        // '?' starts the query unless the URL already has one: "a.jpg" at 100x50 gives
        // "a.jpg?w=100&h=50".
        if (width > 0) sb.append(sb.indexOf("?") < 0 ? '?' : '&').append("w=").append(width);
        if (height > 0) sb.append(sb.indexOf("?") < 0 ? '?' : '&').append("h=").append(height);
        return sb.toString();
    }

    /** Trims the URL and gives a scheme-relative one ("//host/x") the http scheme; null stays null. */
    public static String build(String url) {
        if (url == null) return null;
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }

    /**
     * This and the methods below all delegate to build(context, url, width, height).
     */
    public static String resize(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String buildThumbnail(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String buildSizedUrl(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String buildImageUrl(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String buildResizedImageUrl(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String getThumbnailUrl(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }

    public static String thumbnail(Context context, String url, int width, int height) {
        return build(context, url, width, height);
    }
}
