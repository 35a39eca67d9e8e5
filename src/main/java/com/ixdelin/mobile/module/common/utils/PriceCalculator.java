package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import java.util.Map;

/**
 * Member prices.
 */
public class PriceCalculator {

    /**
     * The price (cents) that memberPriceMap holds for the signed-in member's level id; basePrice
     * when there is no member level or no entry for it.
     */
    public static long getMemberPrice(Context context, Map<String, Long> memberPriceMap, long basePrice) {
        Object level = ConfigManager.getInstance().getValue(context, "level", "id");
        // Looked up by the level's string form, e.g. level 2 reads key "2". A null map or level
        // gives basePrice.
        Long price = memberPriceMap == null || level == null ? null : memberPriceMap.get(String.valueOf(level));
        return price == null ? basePrice : price;
    }
}
