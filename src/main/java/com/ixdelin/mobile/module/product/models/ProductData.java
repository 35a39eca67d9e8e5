/*
 * Serializable carrier of one order line. Identity, title, price and count can be read back, while
 * every other field is write-only here and is filled by the caller before the object is passed on.
 * Implementing Serializable lets instances be written with standard Java serialization, and so
 * every field type must itself be serializable. None of the setters validates its input, so count,
 * stock and the limits accept any int, including zero or negative values.
 */
package com.ixdelin.mobile.module.product.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product line handed to the order confirmation screen.
 */
public class ProductData implements Serializable {
    /**
     * Pinned to 1 so that deserialization does not fail on a mismatch with a compiler-computed
     * UID; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String imageUrl;
    private String unit;
    /**
     * Prices are whole-number longs, not floating point, so sums avoid rounding drift; the scale
     * of a unit is set by whoever fills them.
     */
    private long price;
    private long originalPrice;
    private int count;
    private int stock;
    private int stockControl;
    private boolean valid;
    private boolean checked;
    private String customAttrKey;
    private String attrText;
    private String attrContent;
    private String label;
    /**
     * Declared as ArrayList, a Serializable type, rather than List; setType stores the caller's
     * list reference itself, so later changes the caller makes to that list show here.
     */
    private ArrayList<String> type;
    private String freightId;
    private String serialNumber;
    private boolean gift;
    private String giftId;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean needPost;
    private boolean panic;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private String specialOfferId;
    private int specialOfferType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no check against stock, stockControl or limitBuyNumber; those rules
     * must be kept by the code that builds the line.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public void setSupportPrepayCard(boolean supportPrepayCard) {
        this.supportPrepayCard = supportPrepayCard;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
