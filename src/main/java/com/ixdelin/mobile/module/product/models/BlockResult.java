package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * The server's price calculation of a cart block.
 */
public class BlockResult {
    /**
     * A long amount. CartFragment shows it through PriceFormat.
     */
    private long originalTotalAmount;
    /**
     * May be null. CartFragment treats null as no promotions.
     */
    private List<Promotion> specialOfferItems;

    public long getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public List<Promotion> getSpecialOfferItems() {
        return specialOfferItems;
    }
}
