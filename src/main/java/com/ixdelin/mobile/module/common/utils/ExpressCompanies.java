/*
 * It delegates the lookup, so an unknown or null code comes back unchanged.
 */
package com.ixdelin.mobile.module.common.utils;

/**
 * See ExpressCompanyUtils.
 */
public class ExpressCompanies {

    public static String getName(String code) {
        return ExpressCompanyUtils.getCompanyName(code);
    }
}
