/*
 * Maps a home area key to its default title string. The panic and group keys each get their own
 * string, and any other key, including null, gets the recommend title.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.ixdelin.mobile.module.product.R;

/**
 * Default titles of the home areas.
 */
public class AreaTitleUtils {

    public static String getTitle(Context context, String areaKey) {
        if ("home_area_panic".equals(areaKey)) return context.getString(R.string.common_area_panic);
        if ("home_area_group".equals(areaKey)) return context.getString(R.string.common_area_group);
        return context.getString(R.string.common_area_recommend);
    }
}
