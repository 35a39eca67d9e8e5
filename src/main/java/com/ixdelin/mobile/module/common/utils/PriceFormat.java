/*
 * Prices are long cents. formatPrice turns them into two-decimal text. The span methods restyle
 * parts of a TextView's current text that match a pattern. Many methods simply forward to another:
 * applyStyle, decoratePrice and formatPriceText all lead to applyPriceStyle, and withUnit and
 * appendUnit lead to formatUnit. showEarning reads the member level from ConfigManager to decide
 * visibility.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prices (long cents) as text with two decimals, their styling in TextViews, units, and sizes.
 */
public class PriceFormat {

    /** The cents of each price in a text, e.g. ".34" of "$12.34". */
    private static final Pattern CENTS = Pattern.compile("\\d(\\.\\d{2})");
    /**
     * Group 1 covers the whole amount, integer part plus two decimals, so the whole of "12.34" in
     * "save 12.34" is highlighted.
     */
    private static final Pattern AMOUNT = Pattern.compile("(\\d+\\.\\d{2})");

    /** 1234 -> "12.34". */
    public static String formatPrice(long cents) {
        // Scale 2 moves the decimal point exactly, with no floating-point rounding. For example,
        // 1234 gives "12.34", 5 gives "0.05" and -150 gives "-1.50".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static String format(long cents) {
        return formatPrice(cents);
    }

    /** Shows the cents of each price smaller. */
    public static void applyPriceStyle(TextView view) {
        // The pattern needs a digit before the point but spans only group 1, so "12.34" shrinks
        // just ".34".
        span(view, CENTS, new RelativeSizeSpan(0.8f));
    }

    public static void applyStyle(TextView view) {
        applyPriceStyle(view);
    }

    public static void decoratePrice(TextView view) {
        applyPriceStyle(view);
    }

    public static void formatPriceText(TextView view) {
        applyPriceStyle(view);
    }

    /** Shows each occurrence of the currency symbol smaller. */
    public static void decoratePriceUnit(TextView view, String symbol) {
        // Quoting makes symbols such as "$" or "." match literally. The group is needed because
        // span styles group 1.
        if (!TextUtils.isEmpty(symbol)) span(view, Pattern.compile("(" + Pattern.quote(symbol) + ")"), new RelativeSizeSpan(0.8f));
    }

    public static void applySymbolStyle(TextView view) {
        decoratePriceUnit(view, view.getContext().getString(R.string.productUnit));
    }

    public static void applyMemberPriceStyle(TextView view) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red));
    }

    /** Highlights the amounts of a deduction text. */
    public static void formatDeductionText(TextView view) {
        span(view, AMOUNT, new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.text_color_high_light)));
    }

    private static void span(TextView view, Pattern pattern, CharacterStyle style) {
        SpannableString text = new SpannableString(view.getText());
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // wrap gives a fresh span for each match, since a single span object can only be
            // attached once in a Spannable.
            text.setSpan(CharacterStyle.wrap(style), m.start(1), m.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }

    /** text followed by the unit, when there is one. */
    public static String formatUnit(Context context, String text, String unit) {
        // An empty or null unit returns text unchanged; otherwise one space separates them, as in
        // "3 kg".
        return TextUtils.isEmpty(unit) ? text : text + " " + unit;
    }

    public static String withUnit(Context context, String text, String unit) {
        return formatUnit(context, text, unit);
    }

    public static String appendUnit(Context context, String text, String unit) {
        return formatUnit(context, text, unit);
    }

    public static void applyUnit(TextView view, String unit) {
        view.setText(formatUnit(view.getContext(), view.getText().toString(), unit));
    }

    public static void setUnitText(TextView view, String unit) {
        applyUnit(view, unit);
    }

    /**
     * Shows the distribution earning when the display is on (R.integer.show_distribution_profits),
     * the product pays at least 1 and the member has a level; hides the view otherwise.
     */
    public static void showEarning(TextView view, long benefits) {
        Context context = view.getContext();
        Object level = ConfigManager.getInstance().getValue(context, "level", "id");
        // The level must be an Integer above 0, so a level stored as any other type hides the
        // view. For example, benefits of 250 are shown as "2.50".
        if (benefits >= 1 && context.getResources().getInteger(R.integer.show_distribution_profits) == 1
                && level instanceof Integer && (Integer) level > 0) {
            view.setText(String.format(context.getString(R.string.common_earning), formatPrice(benefits)));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** Counts above 9999 show as "9999+". */
    public static String formatSaleCount(long count) {
        // 9999 stays "9999"; 10000 and above become "9999+".
        return count > 9999 ? "9999+" : String.valueOf(count);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 3 dp at density 2.75 is 8.25, which becomes 8
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
