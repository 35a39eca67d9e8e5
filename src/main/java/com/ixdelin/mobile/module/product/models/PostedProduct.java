/*
 * Built on the client to send one cart line. Most fields have both a getter and a setter, while
 * gift, giftId and conditionsAmount have only getters and activityPackagePrice has only a setter.
 * It mirrors CartProductItem's product, price, count, freight, gift and offer fields but has none
 * of its stock, limit, checked or valid state.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A product line sent to the cart.
 */
public class PostedProduct {
    private int productId;
    private String title;
    private String productIcon;
    private String attrText;
    private String customAttrKey;
    /**
     * count stays 0 until setCount is called, and the class does no range check on it.
     */
    private int count;
    private long price;
    /**
     * activityPackagePrice can only be written; nothing in this class reads it back.
     */
    private long activityPackagePrice;
    private String freightId;
    /**
     * gift, giftId and conditionsAmount have no setters, so a PostedProduct made with its
     * constructor keeps them at false, null and 0.
     */
    private boolean gift;
    private String giftId;
    private int conditionsAmount;
    private boolean masterProduct;
    private String specialOfferId;
    /**
     * specialOfferId and specialOfferType tie the line to an offer block, the same pair that
     * CartBlock and CalcCartData carry.
     */
    private int specialOfferType;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getAttrText() {
        return attrText;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setActivityPackagePrice(long activityPackagePrice) {
        this.activityPackagePrice = activityPackagePrice;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isGift() {
        return gift;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
