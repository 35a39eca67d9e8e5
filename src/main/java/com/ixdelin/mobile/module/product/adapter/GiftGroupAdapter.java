package com.ixdelin.mobile.module.product.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Gift;

import java.util.List;

/**
 * The gift groups of the gift sheet, each a list of its gift products (GiftAdapter).
 */
public class GiftGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int totalAmount;
    private List<Gift> gifts;
    private RecyclerView.RecycledViewPool pool;
    private GiftAdapter.OnGiftCheckedListener listener;

    /**
     * @param totalAmount the amount bought; below 0 the sheet only shows the gifts, without check boxes
     * @param pool        shared by the groups' gift lists, or null for one pool per list
     */
    public GiftGroupAdapter(int totalAmount, List<Gift> gifts, RecyclerView.RecycledViewPool pool, GiftAdapter.OnGiftCheckedListener listener) {
        this.totalAmount = totalAmount;
        this.gifts = gifts;
        this.pool = pool;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView list = (RecyclerView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_gift_group, parent, false);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // Each group's list sits inside the outer list. With nested scrolling off, the outer list
        // takes the scroll.
        list.setNestedScrollingEnabled(false);
        // With a shared pool, gift rows recycled in one group can be reused in another. All groups
        // use the same row layout.
        if (pool != null) {
            list.setRecycledViewPool(pool);
        }
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. The holder's view is the
        // group's own list.
        return new RecyclerView.ViewHolder(list) {
        };
    }

    /**
     * Each bind creates a new GiftAdapter. A totalAmount of 0 still allows checking; only a
     * negative amount gives a show-only sheet.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new GiftAdapter(gifts.get(position).getGiftProducts(), totalAmount >= 0, listener));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
