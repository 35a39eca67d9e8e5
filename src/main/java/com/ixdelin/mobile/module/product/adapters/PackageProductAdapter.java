/*
 * Lists a package's products vertically, one row each with a rounded 80 by 80 thumbnail, title,
 * attribute text and member price. PackageAdapter installs it for an expanded package, and tapping
 * a row opens that product's detail page when the product is valid. The context is captured from
 * the parent when a holder is created, then used by binding and by the click handler.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.MessageUtils;
import com.ixdelin.mobile.module.common.utils.PriceCalculator;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

import java.util.List;

public class PackageProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Product> products;
    /**
     * Set in createProductViewHolder, so it is null until the first holder exists.
     */
    private Context context;

    public PackageProductAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView productImage;
        TextView titleView;
        TextView priceView;
        TextView attrView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.productImage = itemView.findViewById(R.id.product_image);
            this.titleView = itemView.findViewById(R.id.product_title);
            this.priceView = itemView.findViewById(R.id.product_price);
            this.attrView = itemView.findViewById(R.id.product_attr);
        }
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.mproduct_item_package_product, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindProductViewHolder((ProductViewHolder)viewHolder, position);
    }

    public void bindProductViewHolder(ProductViewHolder viewHolder, int position) {
        final Product product = products.get(position);
        // The thumbnail falls back to def_item both while loading and when loading fails.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.getThumbnailUrl(context, product.getCoverIcon(), 80, 80))
                .placeholder(R.drawable.def_item)
                .error(R.drawable.def_item)
                .crossFade(true)
                .cornerRadius(PriceFormat.dpToPx(context, 8))
                .into(viewHolder.productImage);
        viewHolder.titleView.setText(product.getTitle());
        viewHolder.attrView.setText(product.getAttrText());
        // The price comes from PriceCalculator applied to the member price map and the base price.
        // It is the same figure PackageAdapter adds to the package price for the first product.
        long price = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());
        viewHolder.priceView.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(price)));
        PriceFormat.applyPriceStyle(viewHolder.priceView);
        // The listener is replaced on each bind so a recycled row never opens a product it showed
        // earlier.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only valid products open ProductDetailActivity, with the id under "id"; any
                // other product shows a not-valid toast.
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                } else {
                    MessageUtils.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createProductViewHolder(viewGroup, i);
    }
}
