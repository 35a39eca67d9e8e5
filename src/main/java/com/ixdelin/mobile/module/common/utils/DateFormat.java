package com.ixdelin.mobile.module.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateFormat {

    /** Epoch milliseconds in the given SimpleDateFormat pattern. */
    public static String format(long time, String pattern) {
        // Built on each call because SimpleDateFormat instances are not thread-safe; uses the
        // default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
