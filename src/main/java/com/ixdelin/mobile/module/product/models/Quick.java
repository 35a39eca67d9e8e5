/*
 * Read-only holder of a name, icon and jump target; with no setters or constructor, the fields
 * stay null unless filled reflectively.
 */
package com.ixdelin.mobile.module.product.models;

/**
 * A quick-menu entry.
 */
public class Quick {
    private String quickName;
    private String quickIcon;
    private String jumpUrl;

    public String getQuickName() {
        return quickName;
    }

    public String getQuickIcon() {
        return quickIcon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
