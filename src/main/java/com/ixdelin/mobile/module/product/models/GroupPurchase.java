package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A group buy of a product and the members who joined it.
 */
public class GroupPurchase {
    /**
     * Null when the JSON has no partakers key.
     */
    private List<Partaker> partakers;

    public List<Partaker> getPartakers() {
        return partakers;
    }

    /**
     * A member who joined the group.
     */
    public static class Partaker {
        private String memberNick;
        private String memberIcon;
        private long createdAt;

        public String getMemberNick() {
            return memberNick;
        }

        public String getMemberIcon() {
            return memberIcon;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
