package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.utils.PriceFormat;

/**
 * A row of dots, one per page; the current one is selected (the dot drawable shows the selected
 * state).
 */
public class Indicator extends LinearLayout {

    private int drawableId;
    private int count;
    private int current;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setBgDrawableId(int drawableId) {
        this.drawableId = drawableId;
        // Rebuilds the dots so the new drawable applies.
        setCount(count);
    }

    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        // 3 dp on each side, so neighbours are 6 dp apart.
        int gap = PriceFormat.dpToPx(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(drawableId);
            dot.setPadding(gap, 0, gap, 0);
            addView(dot);
        }
        // Keeps the previous selection, reduced to the new count.
        setCurrentIndex(current);
    }

    /** Selects the dot of index modulo the count, so an ever-growing pager position may be given. */
    public void setCurrentIndex(int index) {
        // With no dots there is nothing to select; this also avoids dividing by zero.
        if (count == 0) return;
        // e.g. position 7 with 3 pages selects dot 1. A negative index matches no dot.
        current = index % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == current);
        }
    }
}
