package com.ixdelin.mobile.module.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the express carriers by code.
 */
public class ExpressCompanyUtils {

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("SF", "SF Express");
        NAMES.put("EMS", "EMS");
        NAMES.put("YTO", "YTO Express");
        NAMES.put("ZTO", "ZTO Express");
        NAMES.put("STO", "STO Express");
        NAMES.put("YD", "Yunda Express");
        NAMES.put("JD", "JD Logistics");
    }

    /** The carrier's name; an unknown code is shown as it is. */
    public static String getCompanyName(String code) {
        // Keys are upper case, so codes match in any case, e.g. "sf" finds SF. A null code gives
        // null, and "xyz" stays "xyz".
        String name = code == null ? null : NAMES.get(code.toUpperCase());
        return name == null ? code : name;
    }
}
