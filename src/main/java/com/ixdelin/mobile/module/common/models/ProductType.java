/*
 * Holds a first-level category's numeric id, name and icon, readable through getters only.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A first-level product category.
 */
public class ProductType {
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
