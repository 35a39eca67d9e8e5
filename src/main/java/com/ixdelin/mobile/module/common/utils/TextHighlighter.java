package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a part of a text.
 */
public class TextHighlighter {

    /** text with [start, end) in the colour resource; a range outside the text leaves it plain. */
    public static CharSequence highlight(Context context, String text, int colorRes, int start, int end) {
        // An empty, reversed or out-of-bounds range returns the text plain. text must not be null.
        if (start < 0 || end > text.length() || start >= end) return text;
        SpannableString result = new SpannableString(text);
        // end is exclusive: "abcd" with 1 and 3 colours "bc".
        result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
