package com.ixdelin.mobile.module.common.models;

/**
 * Adds a product to the member's favourites; type 1 is a product.
 */
public class FavorPost {
    private int productId;
    /**
     * 1 marks a product; the constructor stores whatever value it is given.
     */
    private int type;
    private String remark;

    public FavorPost(int productId, int type, String remark) {
        this.productId = productId;
        this.type = type;
        this.remark = remark;
    }
}
