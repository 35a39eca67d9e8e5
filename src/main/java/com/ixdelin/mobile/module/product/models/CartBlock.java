/*
 * Read-side counterpart of CalcCartData: it holds a block's offer, its lines, its gift lines and
 * the server's BlockResult. Only the gift list can be replaced after reading, through setGifts.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A block of cart lines sharing one special offer; type 5 is a package.
 */
public class CartBlock {
    private String specialOfferId;
    private int specialOfferType;
    private List<CartProductItem> products;
    private List<CartProductItem> gifts;
    /**
     * CartFragment shows this result's original total when the block is first drawn.
     */
    private BlockResult blockResult;

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public List<CartProductItem> getProducts() {
        return products;
    }

    public List<CartProductItem> getGifts() {
        return gifts;
    }

    public void setGifts(List<CartProductItem> gifts) {
        this.gifts = gifts;
    }

    public BlockResult getBlockResult() {
        return blockResult;
    }
}
