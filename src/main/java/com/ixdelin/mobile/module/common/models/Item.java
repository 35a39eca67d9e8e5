/*
 * Describes one order line as read-only data; only the remark has a setter. It implements
 * Serializable with a fixed serialVersionUID, so a line can be written with Java serialization,
 * for example as a Serializable extra.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * An order line.
 */
public class Item implements Serializable {
    /**
     * Kept fixed so serialized lines still read back after compatible field changes. Changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private int productId;
    private String title;
    private String coverIcon;
    private int count;
    private long price;
    private String customAttrKey;
    private String customAttrInfo;
    private boolean gift;
    private boolean masterProduct;
    private int specialOfferType;
    private String specialOfferId;
    private int deliverStatus;
    private int groupId;
    private int maxConsumeNum;
    /**
     * Read alongside maxConsumeNum and consumeName. This class does not enforce any relation
     * between consumeNum and maxConsumeNum.
     */
    private int consumeNum;
    private String consumeName;
    /**
     * The only mutable field, so a caller can attach a note to a line it already holds.
     */
    private String remark;

    public String getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public int getCount() {
        return count;
    }

    public long getPrice() {
        return price;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getMaxConsumeNum() {
        return maxConsumeNum;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public String getConsumeName() {
        return consumeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
