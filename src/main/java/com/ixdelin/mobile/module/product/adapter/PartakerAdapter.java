/*
 * Shows the members of a group purchase in RecyclerView rows with an avatar, a nickname and a
 * time, styling the first entry as the group leader. The Context used for images, strings and
 * colours is taken from the parent in onCreateViewHolder. Binding therefore relies on a holder
 * having been created first, which RecyclerView does before any bind.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DateFormat;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.GroupPurchase;

import java.util.ArrayList;
import java.util.List;

public class PartakerAdapter extends RecyclerView.Adapter {

    private List<GroupPurchase.Partaker> partakers;
    private Context context;

    /**
     * A null list becomes an empty one, so getItemCount returns 0 instead of failing.
     */
    public PartakerAdapter(List<GroupPurchase.Partaker> partakers) {
        this.partakers = partakers;
        if (this.partakers == null) {
            this.partakers = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return partakers.size();
    }

    public PartakerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Stored for later binds. Inflating with the parent but without attaching keeps the layout
        // params from the row layout.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.mproduct_item_group_purchase_people_detail, parent, false);
        return new PartakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPartaker((PartakerViewHolder) holder, position);
    }

    public void bindPartaker(PartakerViewHolder holder, int position) {
        GroupPurchase.Partaker partaker = partakers.get(position);
        // Avatars are requested at 27 by 27 and circle-cropped, with ic_user as the placeholder.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.buildSizedUrl(context, partaker.getMemberIcon(), 27, 27))
                .circleCrop()
                .crossFade(true)
                .placeholder(R.drawable.ic_user)
                .into(holder.avatarView);
        // Position 0 is treated as the leader: it gets the main background, the leader name format
        // and the start-group time format. Every other position gets the normal background, the
        // plain nickname and the attend-group format. Both branches set all three views, so
        // recycled rows never keep the other style.
        if (position == 0) {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.partaker_bg_color_main));
            holder.nameView.setText(String.format
                    (context.getString(R.string.pro_group_purchase_adapter_leader),
                            partaker.getMemberNick()));
            holder.timeView.setText(String.format
                    (context.getString(R.string.pro_group_purchase_adapter_start_group),
                            DateFormat.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.partaker_bg_color_normal));
            holder.nameView.setText(partaker.getMemberNick());
            holder.timeView.setText(String.format
                    (context.getString(R.string.pro_group_purchase_adapter_attend_group),
                            DateFormat.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class PartakerViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        RelativeLayout layout;

        public PartakerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarView = itemView.findViewById(R.id.people_detail_avatar);
            nameView = itemView.findViewById(R.id.people_detail_name);
            timeView = itemView.findViewById(R.id.people_detail_time);
            layout = itemView.findViewById(R.id.people_detail_layout);
        }
    }
}
