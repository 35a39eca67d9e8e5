/*
 * Shows each package as its name above a horizontal strip of product thumbnails, without prices or
 * a cart button. Every strip gets a PackageImageAdapter with the single expanded flag given to
 * this adapter. That flag therefore decides, for all packages, whether a tap opens a product's
 * detail page or the package screen.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import java.util.List;

public class SimplePackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PackageProducts> packages;
    /**
     * Applied unchanged to every package's thumbnail strip; unlike PackageAdapter, nothing here
     * toggles it.
     */
    private boolean expanded;

    public SimplePackageAdapter(List<PackageProducts> packages, boolean expanded) {
        this.packages = packages;
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView nameView;
        View rootView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.nameView = itemView.findViewById(R.id.name);
            this.recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    public SimpleViewHolder createSimpleViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept for building the strips' layout managers during binding.
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.mproduct_item_package_simple_wrap, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSimpleViewHolder((SimpleViewHolder)viewHolder, position);
    }

    public void bindSimpleViewHolder (SimpleViewHolder viewHolder, int position) {
        PackageProducts packageProducts = packages.get(position);
        viewHolder.nameView.setText(packageProducts.getName());
        // A fresh adapter and horizontal layout manager are set on each bind, so a recycled holder
        // shows only the package now at this position.
        viewHolder.recyclerView.setAdapter(new PackageImageAdapter(packageProducts.getProducts(), expanded));
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSimpleViewHolder(viewGroup, i);
    }
}
