/*
 * Works out whether an order has shipping details and the text shown for them. Both methods use
 * the same source. For split type 1 with a non-empty split list, they use the first split that has
 * both a company code and a tracking number. Otherwise they use the order's own code and number.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.utils.ExpressCompanyUtils;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.ArrayList;

/**
 * 订单物流帮助类
 */

public class OrderExpressUtils {

    /**
     * 是否有物流信息
     */
    public static boolean hasExpress(Order order) {
        ArrayList<OrderSplit> orderSplits = order.getMemberOrderSplitLogisticsList();
        // When the split type is 1 but the list is null or empty, control falls through to the
        // order-level fields below.
        if (order.getOrderSplitType() == 1 && orderSplits != null && !orderSplits.isEmpty()) {
            for (OrderSplit split : orderSplits) {
                if (!TextUtils.isEmpty(split.getExpressCompanyCode())
                        && !TextUtils.isEmpty(split.getExpressNum())) {
                    return true;
                }
            }
            return false;
        }

        return !TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum());
    }

    /**
     * 获取物流文本信息
     */
    public static String getExpressText(Order order) {
        String expressText = "";
        ArrayList<OrderSplit> orderSplits = order.getMemberOrderSplitLogisticsList();
        if (order.getOrderSplitType() == 1 && orderSplits != null && !orderSplits.isEmpty()) {
            for (OrderSplit split : orderSplits) {
                if (!TextUtils.isEmpty(split.getExpressCompanyCode())
                        && !TextUtils.isEmpty(split.getExpressNum())) {
                    // Builds "(company name number)" from the first qualifying split, and the
                    // break ignores later splits. The text stays empty when no split qualifies, so
                    // it is non-empty exactly when hasExpress returns true.
                    expressText = "(" + ExpressCompanyUtils.getCompanyName(split.getExpressCompanyCode()) + " " + split.getExpressNum() + ")";
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(order.getExpressCompanyCode())
                    && !TextUtils.isEmpty(order.getExpressNum())) {
                expressText = "(" + ExpressCompanyUtils.getCompanyName(order.getExpressCompanyCode()) + " " + order.getExpressNum() + ")";
            }
        }
        return expressText;
    }

}
