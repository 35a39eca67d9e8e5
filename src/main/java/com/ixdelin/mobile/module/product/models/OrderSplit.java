/*
 * One parcel's express code, tracking number and items. Order keeps these in
 * memberOrderSplitLogisticsList, and the class has getters only.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

/**
 * One parcel of an order shipped in parts.
 */
public class OrderSplit {
    private int id;
    private String expressCompanyCode;
    private String expressNum;
    private List<Item> items;

    public int getId() {
        return id;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public List<Item> getItems() {
        return items;
    }
}
