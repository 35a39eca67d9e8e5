package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * A home area of quick-menu entries (style 5).
 */
public class QuickArea extends Area {
    /**
     * When quickMenuSingleMax is 0, entries are paged eight to a page.
     */
    private List<Quick> quicks;

    public List<Quick> getQuicks() {
        return quicks;
    }
}
