/*
 * Maps a home-page area key to a numeric view style and, for product areas, to an area type of
 * 100, 101 or 102. Both getStyle overloads go through resolveStyle, which checks the key against
 * exact names and digit-suffixed patterns; the Area overload also passes in the advertising style
 * from the area's config.
 */
package com.ixdelin.mobile.module.product.adapter2;

import com.ixdelin.mobile.module.product.models.Area;

import java.util.regex.Pattern;

/**
 * 首页模块工具类
 */

public class HomeAreaUtils {

    /**
     * A null key becomes the empty string, which matches nothing and yields 0. The advertising
     * style defaults to 3 without a config, and a "rollAdvertising" key forces it to 1, so that
     * area always resolves to 7.
     */
    public static int getStyle(Area area) {
        String areaKey = area.getRecommendArea() != null ? area.getRecommendArea() : "";
        int style = area.getConfig() != null ? area.getConfig().getAdvStyle() : 3;
        if ("rollAdvertising".equals(area.getRecommendArea())) style = 1;
        return resolveStyle(areaKey, style);
    }

    /**
     * Passes advertising style 3, so any advertising key resolves to 6 here; areaKey must be
     * non-null because resolveStyle calls equals on it.
     */
    public static int getStyle(String areaKey) {
        return resolveStyle(areaKey, 3);
    }

    /**
     * Branches are tested top to bottom and the first match wins. find() looks for a pattern
     * anywhere in the key, so "home_area_5" gives 2, while "home_area_article_5" skips that branch
     * (a letter follows "home_area_") and gives 3.
     */
    private static int resolveStyle(String areaKey, int advStyle) {
        int style = 0;
        if (areaKey.equals("home_area_panic")) {
            style = 2;
        } else if (areaKey.equals("home_area_group")) {
            style = 2;
        } else if (Pattern.compile("home_area_\\d+").matcher(areaKey).find()) {
            style = 2;
        } else if (areaKey.equals("home_bottom")) {
            style = 2;
        } else if (areaKey.equals("home_area_article") || Pattern.compile("home_area_article_\\d+").matcher(areaKey).find()) {
            style = 3;
        } else if (areaKey.equals("home_area_article_item") || Pattern.compile("home_area_article_item_\\d+").matcher(areaKey).find()) {
            style = 8;
        } else if (areaKey.equals("advertising") || areaKey.equals("rollAdvertising") || Pattern.compile("advertising_\\d+").matcher(areaKey).find()) {
            // 广告样式 1 为滚动广告
            style = advStyle == 1 ? 7 : 6;
        } else if (areaKey.equals("banner") || areaKey.equals("topBanner") || Pattern.compile("banner_\\d+").matcher(areaKey).find()) {
            style = 4;
        } else if (areaKey.equals("quick") || areaKey.equals("quickMenu") || Pattern.compile("quick_\\d+").matcher(areaKey).find()) {
            style = 5;
        }
        return style;
    }

    /**
     * 区域类型：100 普通，101 抢购，102 拼团
     */
    public static int getAreaType(String areaKey) {
        // Every key except the panic and group keys stays 100, whether or not it is numbered.
        int type = 100;
        if (areaKey.equals("home_area_panic")) {
            type = 101;
        } else if (areaKey.equals("home_area_group")) {
            type = 102;
        } else if (Pattern.compile("home_area_\\d+").matcher(areaKey).find()) {
            type = 100;
        }
        return type;
    }

}
