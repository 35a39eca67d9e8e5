package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One spec combination of a product (e.g. [Red, S]) with its ids, price, stock and image.
 */
public class ProductAttrs {
    private List<String> attrs;
    private List<String> ids;
    private long price;
    private int stock;
    private String image;

    public List<String> getAttrs() {
        return attrs;
    }

    /**
     * Changing attrs changes equals and hashCode, so do not change it while the object is held in
     * a hash set or map.
     */
    public void setAttrs(List<String> attrs) {
        this.attrs = attrs;
    }

    public List<String> getIds() {
        return ids;
    }

    public long getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getImage() {
        return image;
    }

    /**
     * Two combinations are equal when their attribute texts are, so a selection can be found with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        // Only attrs is compared; ids, price, stock and image are ignored. Order counts: [Red, S]
        // is not equal to [S, Red].
        if (this == o) return true;
        if (!(o instanceof ProductAttrs)) return false;
        List<String> other = ((ProductAttrs) o).attrs;
        return attrs == null ? other == null : attrs.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes attrs alone to stay consistent with equals.
        return attrs == null ? 0 : attrs.hashCode();
    }
}
