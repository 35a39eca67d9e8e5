package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.AreaConfig;

/**
 * The app's look, from resources: UI style 1 (flat lists) or 2 (padded rounded cards), the theme
 * background, and card styling that follows the UI style.
 */
public class ScreenUtils {

    /**
     * The product module's context, so these methods need none from the caller.
     */
    private static Context context() {
        return ProductApi.getContext();
    }

    public static int getUiStyle() {
        return context().getResources().getInteger(R.integer.common_ui_style);
    }

    public static int getLayoutStyle() {
        return getUiStyle();
    }

    /** A transparent theme background colour means there is none. */
    public static boolean hasThemeBackground() {
        // Only alpha counts: any fully transparent colour means no background.
        return Color.alpha(getThemeBackgroundColor()) != 0;
    }

    public static int getThemeBackgroundColor() {
        return ContextCompat.getColor(context(), R.color.common_theme_background);
    }

    /** Areas without a config, and all areas in UI style 1, are drawn flat. */
    public static boolean isPlainStyle(AreaConfig config) {
        return config == null || getUiStyle() == 1;
    }

    public static void styleCard(View view) {
        // Style 2 gets 8 dp corners and a 1 dp shadow; any other style is flat.
        card(view, getUiStyle() == 2 ? 8 : 0, getUiStyle() == 2 ? 1 : 0);
    }

    public static void applyCardStyle(View view) {
        styleCard(view);
    }

    /** A card inside a card: smaller corners, no shadow. */
    public static void styleSubCard(View view) {
        // Style 2 gets 4 dp corners; otherwise flat.
        card(view, getUiStyle() == 2 ? 4 : 0, 0);
    }

    public static void clearCardStyle(View view) {
        card(view, 0, 0);
    }

    private static void card(View view, int radiusDp, int elevationDp) {
        // Views other than CardView are left unchanged.
        if (!(view instanceof CardView)) return;
        CardView card = (CardView) view;
        card.setRadius(PriceFormat.dpToPx(card.getContext(), radiusDp));
        card.setCardElevation(PriceFormat.dpToPx(card.getContext(), elevationDp));
    }
}
