/*
 * Binds each gift product to a row with an image, title, spec, limit and check box. The checked
 * state lives on the Gift.GiftProduct objects themselves, so it survives row recycling and can be
 * read by whoever holds the list. Each toggle is reported through OnGiftCheckedListener without
 * saying which gift changed. Whether rows are checkable is fixed for the adapter at construction.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Gift;

import java.util.List;

/**
 * The gift products of one gift group, each with a check box. A tap on a row toggles the gift's
 * checked state on the gift itself and reports it; a gift whose limit is 0 cannot be checked, and
 * nothing can be checked in a sheet that only shows the gifts.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {

    /**
     * Carries no arguments, so a listener learns the new selection by reading the gifts' checked
     * flags.
     */
    public interface OnGiftCheckedListener {
        void onCheckedChanged();
    }

    /**
     * The same list the caller passed in; checks are written into its elements.
     */
    private List<Gift.GiftProduct> gifts;
    private boolean checkable;
    private OnGiftCheckedListener listener;

    /**
     * Holds the row's views, found once at creation, so that binding does not search the layout
     * again.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView title;
        TextView spec;
        TextView limit;

        GiftHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.gift_check);
            image = itemView.findViewById(R.id.gift_image);
            title = itemView.findViewById(R.id.gift_title);
            spec = itemView.findViewById(R.id.gift_spec);
            limit = itemView.findViewById(R.id.gift_limit);
        }
    }

    public GiftAdapter(List<Gift.GiftProduct> gifts, boolean checkable, OnGiftCheckedListener listener) {
        this.gifts = gifts;
        this.checkable = checkable;
        this.listener = listener;
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, int position) {
        // Rows are recycled, so every field below is set on every bind, including the check box
        // and the click listener.
        final Gift.GiftProduct gift = gifts.get(position);
        Context context = holder.itemView.getContext();
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, gift.getProductCoverIcon(), 60, 60)).placeholder(R.mipmap.def_item).into(holder.image);
        holder.title.setText(gift.getProductTitle());
        holder.spec.setText(gift.getProductSpecDesc());
        holder.limit.setText(context.getString(R.string.adapters_gift_limit, gift.getLimit()));
        // Example: with checkable true, a limit of 2 gives an enabled box and a limit of 0 gives a
        // visible but disabled box. With checkable false the box is hidden entirely.
        boolean enabled = checkable && gift.getLimit() > 0;
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setEnabled(enabled);
        // The box mirrors the model, so a gift already checked is still shown checked even when
        // its box is disabled.
        holder.checkBox.setChecked(gift.isChecked());
        // The listener is cleared for disabled rows, so a recycled holder cannot keep the handler
        // of an earlier, enabled gift.
        holder.itemView.setOnClickListener(!enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first and the box is then set from it, so the two cannot
                // drift apart.
                gift.setChecked(!gift.isChecked());
                holder.checkBox.setChecked(gift.isChecked());
                // Called on every toggle, both check and uncheck.
                listener.onCheckedChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
