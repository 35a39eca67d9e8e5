/*
 * Write-only holder for one block's offer id, offer type and lines. It has setters but no getters,
 * and it mirrors CartBlock's first three fields without the gifts or the result.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * One cart block sent for price calculation.
 */
public class CalcCartData {
    private String specialOfferId;
    private int specialOfferType;
    private List<CartProductItem> products;

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public void setProducts(List<CartProductItem> products) {
        this.products = products;
    }
}
