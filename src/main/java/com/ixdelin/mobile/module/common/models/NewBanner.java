/*
 * Carries one home-area banner: its name, image URL, jump URL and integer sort key. It is
 * read-only, with getters and no setters.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A banner or advert picture of a home area.
 */
public class NewBanner {
    private String bannerName;
    private String bannerImageUrl;
    private String jumpUrl;
    private int sort;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getSort() {
        return sort;
    }
}
