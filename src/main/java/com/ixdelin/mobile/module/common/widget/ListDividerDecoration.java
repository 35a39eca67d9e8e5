/*
 * Reserves a strip of height pixels under each row of a RecyclerView and paints it in the divider
 * color. The Builder collects the context and the height (1 pixel unless set), and build() hands
 * the Builder to the private constructor, which reads the color once. getItemOffsets makes room
 * for the strip, and onDraw fills that room for each child currently attached.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdelin.mobile.module.product.R;

/**
 * A divider line below each row of a vertical list.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used both as the bottom inset and as the painted rectangle's height, so the reserved gap and
     * the drawn strip always match.
     */
    private final int height;
    private final Paint paint = new Paint();

    private ListDividerDecoration(Builder builder) {
        height = builder.height;
        paint.setColor(ContextCompat.getColor(builder.context, R.color.r_color_divider_product));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so rows are pushed apart by height while their left, top
        // and right edges stay flush; a height of 0 leaves no gap.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills from each child's bottom edge down by height, so it lands in the gap
            // getItemOffsets reserved. For example, a child ending at y=200 with height 1 fills
            // 200 to 201.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays at one pixel when setDividerHeight is never called.
         */
        private int height = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /** In pixels. */
        public Builder setDividerHeight(int height) {
            this.height = height;
            return this;
        }

        public ListDividerDecoration build() {
            return new ListDividerDecoration(this);
        }
    }
}
