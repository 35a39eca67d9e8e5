package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One spec dimension of a product (e.g. Colour) with its values.
 */
public class CustomAttr {
    /**
     * The dimension's display name, e.g. Colour.
     */
    private String text;
    private List<ProductAttrValue> val;

    public String getText() {
        return text;
    }

    public List<ProductAttrValue> getVal() {
        return val;
    }
}
