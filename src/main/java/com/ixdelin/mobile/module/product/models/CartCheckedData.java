/*
 * Setter-only request body that pairs a cart line id and its offer id with the new checked flag;
 * checked stays false until it is set.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * Checks or unchecks one cart line.
 */
public class CartCheckedData {
    private String shopCartId;
    private String specialOfferId;
    private boolean checked;

    public void setShopCartId(String shopCartId) {
        this.shopCartId = shopCartId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
