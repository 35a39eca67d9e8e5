/*
 * Small predicates over a product's panic-buy and group-buy flags and time windows, plus a
 * conversion of categories to their names. The time checks read the system clock on each call.
 */
package com.ixdelin.mobile.module.product.adapter2;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品状态判断类
 */

public class ProductStatusUtils {

    /**
     * 转换List为String
     */
    public static List<String> getCategoryNames(List<Product.Category> categoryList) {
        // Returns null for a null list; otherwise one name per category, in list order.
        if (categoryList != null) {
            List<String> categoryNames = new ArrayList<>();
            for (Product.Category category : categoryList) {
                categoryNames.add(category.getName());
            }
            return categoryNames;
        }
        return null;
    }

    /**
     * 是否是抢购时间
     */
    public static boolean isPanicActive(Product product) {
        long now = System.currentTimeMillis();
        // Both window bounds are exclusive, so a product whose panic begin equals now is not yet
        // active.
        return product.isPanicSwitch() && product.getPromotionType() == 0 && product.getPanicCount() > 0
                && product.getPanicStatus() != 2 && now > product.getPanicBegin() && now < product.getPanicEnd();
    }

    /**
     * 抢购商品可用
     */
    public static boolean isPanicAvailable(Product product) {
        return product.isPanicSwitch() && product.getPromotionType() == 0 && product.getPanicStatus() != 2;
    }

    /**
     * 是否是拼团时间
     */
    public static boolean isGroupActive(Product product) {
        long now = System.currentTimeMillis();
        // Group activity also needs the panic switch, and promotion type 1 or 2 rather than the 0
        // used for panic buying.
        return product.isPanicSwitch() && (product.getPromotionType() == 1 || product.getPromotionType() == 2)
                && now > product.getGroupBegin() && now < product.getGroupEnd();
    }
}
