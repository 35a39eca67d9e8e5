/*
 * Wraps the list of gift products a promotion offers. Each GiftProduct carries what is needed to
 * show it (title, cover, spec, unit, stock and limit) plus a checked flag for the buyer's pick.
 * Only checked can change after reading.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A gift group of a promotion: the gift products a buyer may pick from.
 */
public class Gift {
    private List<GiftProduct> giftProducts;

    public List<GiftProduct> getGiftProducts() {
        return giftProducts;
    }

    public static class GiftProduct {
        private String id;
        private int productId;
        private String productTitle;
        private String productCoverIcon;
        private String productSpec;
        private String productSpecDesc;
        private String unit;
        private int stock;
        private int limit;
        /**
         * Being transient, checked is skipped by Gson by default, so every parsed gift starts
         * unchecked and the pick stays on the client.
         */
        private transient boolean checked;

        public String getId() {
            return id;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getProductCoverIcon() {
            return productCoverIcon;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public String getProductSpecDesc() {
            return productSpecDesc;
        }

        public String getUnit() {
            return unit;
        }

        public int getStock() {
            return stock;
        }

        public int getLimit() {
            return limit;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
