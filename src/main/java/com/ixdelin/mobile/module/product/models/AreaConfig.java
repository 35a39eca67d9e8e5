/*
 * Holds one home area's display settings, read through getters only. The class has no setters, and
 * any int setting missing from the data stays 0.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * The style settings of a home area.
 */
public class AreaConfig {
    private String titleName;
    /**
     * headType and moreBtnType are plain int codes with text and image fields beside them.
     */
    private int headType;
    private String headImg;
    private int moreBtnType;
    private String moreBtnText;
    private String moreBtnImg;
    private String brandImg;
    /**
     * advStyle, bannerStyle and quickMenuStyle are separate style codes, each kept alongside the
     * others in the same config.
     */
    private int advStyle;
    private int bannerStyle;
    private int quickMenuSingleMax;
    private int quickMenuStyle;

    public String getTitleName() {
        return titleName;
    }

    public int getHeadType() {
        return headType;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getMoreBtnType() {
        return moreBtnType;
    }

    public String getMoreBtnText() {
        return moreBtnText;
    }

    public String getMoreBtnImg() {
        return moreBtnImg;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public int getAdvStyle() {
        return advStyle;
    }

    public int getBannerStyle() {
        return bannerStyle;
    }

    public int getQuickMenuSingleMax() {
        return quickMenuSingleMax;
    }

    public int getQuickMenuStyle() {
        return quickMenuStyle;
    }
}
