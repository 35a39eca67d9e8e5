package com.ixdelin.mobile.module.product.models;

/**
 * A promotion of a product; type 4 is a gift promotion.
 */
public class Promotion {
    /**
     * There are no setters, so outside code can only read these fields.
     */
    private String specialOfferObjectId;
    private int type;
    private int conditionsAmount;

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public int getType() {
        return type;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }
}
