/*
 * Holds a package's id, name, package price against original price, and its products, all
 * read-only, plus a client-side expanded flag for showing or hiding the contents.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * A product package (set of products sold together at a package price).
 */
public class PackageProducts {
    private String objectId;
    private String name;
    private long price;
    private long originalPrice;
    private List<Product> products;
    /**
     * Transient, so Gson skips it by default: every parsed package starts collapsed, and the flag
     * is not written out with the package.
     */
    private transient boolean expanded;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public List<Product> getProducts() {
        return products;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
