package com.ixdelin.mobile.module.product.models;

/**
 * A member discount of a product.
 */
public class VipDiscount {
    private String memberDiscountId;

    public String getMemberDiscountId() {
        return memberDiscountId;
    }
}
