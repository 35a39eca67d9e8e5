package com.ixdelin.mobile.module.common;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.CachedProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's cart lines, kept in memory.
 */
public class CartCacheManager {

    /**
     * One cache per process; nothing here is synchronised, so the list and counter are read and
     * written from one thread.
     */
    private static final CartCacheManager INSTANCE = new CartCacheManager();

    private final List<CachedProduct> products = new ArrayList<>();
    /**
     * Only ever increases, once per answered count change or deletion.
     */
    private int answeredCounts;

    public static CartCacheManager getInstance() {
        return INSTANCE;
    }

    /** The live cached lines; callers update them in place. */
    public List<CachedProduct> getCachedProducts() {
        return products;
    }

    /** Adds new lines. */
    public void saveCachedProducts(List<CachedProduct> toInsert) {
        // Appends as given; nothing checks for a line already cached, so the same line added twice
        // is kept twice.
        products.addAll(toInsert);
    }

    /** Caches the count of a + / - once the server has answered it. */
    public void cacheAnsweredCount(CachedProduct product, int count) {
        product.setCount(count);
        answeredCounts++;
    }

    /** Removes a line once the server has answered its deletion. */
    public void removeAnsweredLine(CachedProduct product) {
        // CachedProduct does not override equals, so only this very object is removed, not another
        // line with the same fields.
        products.remove(product);
        answeredCounts++;
    }

    /** How many + / - counts and deletions have been answered so far; a cart load answered after one of them writes nothing. */
    public int getAnsweredCounts() {
        return answeredCounts;
    }

    /** True while a line has no server id yet, i.e. it was added here and not yet synced. */
    public boolean hasLocalChanges() {
        for (CachedProduct product : products) {
            if (TextUtils.isEmpty(product.getObjectId())) return true;
        }
        return false;
    }
}
