/*
 * Holds one order as read from the server: ids, status code, amounts, creation time, remarks, one
 * express pair for the whole order, a parcel list, and the items. Only items has a setter, so the
 * item list can be replaced while every other field stays as read.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * An order. orderStatus: 1 unpaid, 2 paid (to ship), 3 shipped, 4 received (to review), 5 reviewed,
 * 6/7 cancelled, 8 group waiting for members, 9 group failed, 13 partly shipped. orderSplitType 1: shipped in parcels.
 */
public class Order {
    private String id;
    private String billNum;
    private int orderStatus;
    /**
     * realPrice, freightFee and activityPackageFee are longs, the same type the cart uses for
     * prices and totals.
     */
    private long realPrice;
    private long freightFee;
    private long activityPackageFee;
    private long createdAt;
    private String buyerRemarks;
    /**
     * The order-level express code and number sit beside memberOrderSplitLogisticsList, which
     * holds one OrderSplit per parcel with its own express pair.
     */
    private String expressCompanyCode;
    private String expressNum;
    private int orderSplitType;
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public long getActivityPackageFee() {
        return activityPackageFee;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getBuyerRemarks() {
        return buyerRemarks;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
