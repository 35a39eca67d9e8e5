/*
 * Adds to Area a layout selector, a background string and a product list; only the list has a
 * setter, so it alone can be replaced after the object is built.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * A home area of products (style 2); showType 1-5 picks its layout.
 */
public class ProductArea extends Area {
    private int showType;
    private String background;
    private List<Product> products;

    public int getShowType() {
        return showType;
    }

    public String getBackground() {
        return background;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
