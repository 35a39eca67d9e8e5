/*
 * Holds one cart line for the in-memory cart cache as a plain mutable bean. Every field has a
 * setter. Only the object id, product id, custom attribute key, count and special offer type can
 * be read back through getters.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A cart line kept in the local cart cache (CartCacheManager).
 */
public class CachedProduct {
    /**
     * Null or empty while the line has no server id. CartCacheManager.hasLocalChanges treats any
     * such line as unsynced.
     */
    private String objectId;
    private int productId;
    private String title;
    private String productIcon;
    private String attrText;
    private String customAttrKey;
    /**
     * CartCacheManager.cacheAnsweredCount overwrites this with the count the server answered for a
     * + or - step.
     */
    private int count;
    private long price;
    private int conditionsAmount;
    private String freightId;
    /**
     * Set together with giftId when the line is a gift. Neither can be read back from this class.
     */
    private boolean gift;
    private String giftId;
    private boolean masterProduct;
    private String specialOfferId;
    private int specialOfferType;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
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

    public void setPrice(long price) {
        this.price = price;
    }

    public void setConditionsAmount(int conditionsAmount) {
        this.conditionsAmount = conditionsAmount;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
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
