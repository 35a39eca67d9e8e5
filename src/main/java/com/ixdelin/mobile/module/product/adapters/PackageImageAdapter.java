/*
 * Renders a package's products as rounded 80 by 80 thumbnails, one per item, with an add button on
 * every item but the first. The expanded flag decides what a tap does: when true, each thumbnail
 * opens its own product's detail page; when false, any thumbnail opens ProductPackageActivity for
 * the package's first product. The context is taken from the parent when a holder is created, then
 * reused by binding and by the click handlers.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.MessageUtils;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;

import java.util.List;

public class PackageImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> products;
    private Context context;
    /**
     * Fixed at construction: PackageAdapter passes true, and SimplePackageAdapter passes its own
     * flag.
     */
    private boolean expanded;

    public PackageImageAdapter(List<Product> products, boolean expanded) {
        this.products = products;
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;
        ImageView addButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.addButton = itemView.findViewById(R.id.add);
            this.imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Stores the parent's context for later binds; RecyclerView always creates a holder before
     * binding it.
     */
    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.mproduct_item_package_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImageViewHolder((ImageViewHolder)viewHolder, position);
    }

   public void bindImageViewHolder(ImageViewHolder viewHolder, final int position) {
       final Product product = products.get(position);
       // The first thumbnail is shown without the add button and every later one shows it, so a
       // list of three gets buttons on items 1 and 2.
       if (position == 0) {
           viewHolder.addButton.setVisibility(View.GONE);
       } else {
           viewHolder.addButton.setVisibility(View.VISIBLE);
       }

       ImageLoader.with(context)
               .load(ImageUrlBuilder.getThumbnailUrl(context, product.getCoverIcon(), 80, 80))
               .placeholder(R.drawable.def_item)
               .crossFade(true)
               .error(R.drawable.def_item)
               .cornerRadius(PriceFormat.dpToPx(context, 8))
               .into(viewHolder.imageView);

       // Listeners are reset on every bind because a recycled holder would otherwise keep the
       // listener of its previous item.
       if (expanded) {
           viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // An invalid product gets a toast instead of a detail page. A valid one opens
                   // the detail page with the product id under the "id" extra.
                   if (product.isValid()) {
                       Intent intent = new Intent(context, ProductDetailActivity.class);
                       intent.putExtra("id", product.getId());
                       context.startActivity(intent);
                   } else {
                       MessageUtils.showToast(context, R.string.pro_product_cart_toast_not_valid);
                   }
               }
           });
       } else {
           viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Whichever thumbnail is tapped, the package screen opens for products.get(0),
                   // passing its id, attributes, stock, cover and price as extras.
                   Product product = products.get(0);
                   Intent intent = new Intent(context, ProductPackageActivity.class);
                   intent.putExtra("product_id", product.getId());
                   intent.putExtra("attr_text", product.getAttrText());
                   intent.putExtra("attr_key", product.getCustomAttrKey());
                   intent.putExtra("product_stock", product.getStock());
                   intent.putExtra("product_pic", product.getCoverIcon());
                   intent.putExtra("product_price", product.getPrice());
                   context.startActivity(intent);
               }
           });
       }
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createImageViewHolder(viewGroup, i);
    }
}
