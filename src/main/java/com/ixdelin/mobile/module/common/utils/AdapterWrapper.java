/*
 * Wraps any RecyclerView adapter in a new one that shows the inner rows followed by one centered
 * 40dp "list end" text row. Positions below the inner count pass to the inner adapter unchanged,
 * and the footer is told apart by the view type Integer.MAX_VALUE. An observer registered on the
 * inner adapter forwards its change notifications to the outer one, so the outer list and footer
 * follow inner's data.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;

/**
 * Adds a footer row that ends a list.
 */
public class AdapterWrapper {

    /**
     * Reserved for the footer. Inner view types must differ from this value, or onCreateViewHolder
     * builds footers for those rows.
     */
    private static final int FOOTER = Integer.MAX_VALUE;

    /** inner's rows followed by a 40dp "no more" row; inner's changes reach the wrapper. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.Adapter wrap(final Context context, final RecyclerView.Adapter inner) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> outer = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // Adds one row for the footer, so an empty inner adapter still gives a count of 1,
                // with the footer at position 0.
                return inner.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position < inner.getItemCount() ? inner.getItemViewType(position) : FOOTER;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType != FOOTER) return inner.onCreateViewHolder(parent, viewType);
                TextView footer = new TextView(context);
                // Full width and 40dp high, converted to pixels with PriceFormat.dpToPx.
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PriceFormat.dpToPx(context, 40)));
                footer.setGravity(Gravity.CENTER);
                footer.setText(R.string.common_list_end);
                return new RecyclerView.ViewHolder(footer) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The footer's text is set when it is created, so binding it does nothing.
                if (position < inner.getItemCount()) inner.onBindViewHolder(holder, position);
            }
        };
        // Each wrap call registers a new observer on inner.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                outer.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The footer comes last, so inner positions equal outer positions and ranges pass
                // through unchanged.
                outer.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                outer.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                outer.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not mapped position by position; the whole outer list is refreshed.
                outer.notifyDataSetChanged();
            }
        });
        return outer;
    }
}
