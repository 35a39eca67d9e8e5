package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

/**
 * A home area of banners or adverts (styles 4, 6 and 7).
 */
public class BannerArea extends Area {
    /**
     * Null when the JSON has no banners key. No empty list is put in its place.
     */
    private List<NewBanner> banners;

    public List<NewBanner> getBanners() {
        return banners;
    }
}
