package com.ixdelin.mobile.module.common.models;

/**
 * One value of a spec dimension (e.g. Red).
 */
public class ProductAttrValue {
    private String val;

    public String getVal() {
        return val;
    }
}
