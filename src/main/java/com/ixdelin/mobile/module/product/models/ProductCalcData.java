package com.ixdelin.mobile.module.product.models;

/**
 * A product and count sent to look up the gifts it earns.
 */
public class ProductCalcData {
    /**
     * This has a setter and no getter, so it can be written but not read back.
     */
    private int productId;
    private int count;
    private long price;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
