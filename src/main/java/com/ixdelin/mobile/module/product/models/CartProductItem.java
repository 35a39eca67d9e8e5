/*
 * Carries one cart line as read from the server: product identity and display text, price,
 * quantity rules, the checked, valid, gift and master-product flags, and the offer it belongs to.
 * Only count, checked and specialOfferType have setters, so a quantity edit or a check toggle
 * changes this object in place.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A cart line; stock -1 means unlimited.
 */
public class CartProductItem {
    private String objectId;
    private int productId;
    private String title;
    private String productIcon;
    private String attrText;
    private String customAttrKey;
    private String unit;
    private long price;
    private int count;
    /**
     * Because -1 means unlimited, a plain count <= stock test would fail for every count when
     * stock is -1, so that value has to be handled apart.
     */
    private int stock;
    private int minBuyNumber;
    private int addNumber;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean checked;
    /**
     * valid is set by the server and has no setter, so a line's validity changes only when the
     * cart is read again.
     */
    private boolean valid;
    private boolean gift;
    private String giftId;
    private int conditionsAmount;
    private String freightId;
    private boolean masterProduct;
    private String specialOfferId;
    private int specialOfferType;

    public String getObjectId() {
        return objectId;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getAttrText() {
        return attrText;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getUnit() {
        return unit;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changes only this local object; nothing here checks the new count against stock,
     * minBuyNumber or limitBuyNumber.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getStock() {
        return stock;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isValid() {
        return valid;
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

    public String getFreightId() {
        return freightId;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    /**
     * specialOfferType is the only offer field with a setter; specialOfferId stays as read.
     */
    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
