/*
 * Shows each product package as a card whose header toggles between a horizontal strip of
 * thumbnails and a vertical list of the package's products, with an add-to-cart button only in the
 * expanded state. Binding reads the package at that position, prices it from its first product
 * plus the package price, and installs a nested PackageImageAdapter or PackageProductAdapter. The
 * expanded flag lives on each PackageProducts item, so toggling it and rebinding the whole list is
 * what switches the layout. Adding to cart first runs checkCanBuy on every product, then turns the
 * package into PostedProduct entries and posts them through ProductApi.
 */
package com.ixdelin.mobile.module.product.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.MessageUtils;
import com.ixdelin.mobile.module.common.utils.PriceCalculator;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.UserUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PackageProducts> packages;
    /**
     * Captured from the parent in createPackageViewHolder; RecyclerView creates a holder before
     * binding it, so binding and the click handlers can rely on it being set.
     */
    private Context context;

    public PackageAdapter(List<PackageProducts> packages) {
        this.packages = packages;
    }

    /**
     * Builds one PostedProduct per package product, in list order, each with a count of 1 and the
     * package's object id as its special offer id. The first entry is marked as master and the
     * rest carry the package price instead, so for products A, B, C the result is A (master), then
     * B and C (each with the package price).
     */
    private ArrayList<PostedProduct> toPostedProducts(PackageProducts packageProducts) {
        ArrayList<PostedProduct> postedProducts = new ArrayList<>();
        for (Product product : packageProducts.getProducts()) {
            PostedProduct postedProduct = new PostedProduct();
            postedProduct.setProductId(Integer.valueOf(product.getId()));
            postedProduct.setCustomAttrKey(product.getCustomAttrKey());
            postedProduct.setAttrText(product.getAttrText());
            postedProduct.setCount(1);
            postedProduct.setFreightId(product.getFreightId());
            postedProduct.setPrice(product.getPrice());
            postedProduct.setProductIcon(product.getCoverIcon());
            postedProduct.setTitle(product.getTitle());

            // the package itself is the special offer
            postedProduct.setSpecialOfferId(packageProducts.getObjectId());
            postedProduct.setSpecialOfferType(5);
            if (postedProducts.isEmpty()) {
                postedProduct.setMasterProduct(true);
            } else {
                postedProduct.setMasterProduct(false);
                postedProduct.setActivityPackagePrice(packageProducts.getPrice());
            }
            postedProducts.add(postedProduct);
        }
        return postedProducts;
    }

    /**
     * Decides whether one product may be added and tells the user why not: a guest is sent to the
     * login screen, a null product fails silently, and an invalid product, missing stock or
     * exhausted purchase limit each shows its own toast. Only the first matching reason fires,
     * since the checks form an else-if chain.
     */
    private boolean checkCanBuy(Product product) {
        boolean canBuy = true;
        if (ConfigManager.getInstance().isGuest(context)) {
            UserUtils.toLogin(context);
            canBuy = false;
        } else if (product == null) {
            canBuy = false;
        } else if (!product.isValid()) {
            MessageUtils.showToast(context, R.string.activity_cart_not_valid);
            canBuy = false;
        } else if (product.getStockControl() == 1) {
            if (product.getStock() == 0) {
                MessageUtils.showToast(context, R.string.product_no_stock);
                canBuy = false;
            } else if (1 > product.getStock()) {
                MessageUtils.showToast(context, R.string.activity_cart_no_more);
                canBuy = false;
            } else if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                String text = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                String newText = PriceFormat.withUnit(context, text, product.getUnit());
                MessageUtils.showToast(context, newText);
                canBuy = false;
            }
        } else {
            if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                String text = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                String newText = PriceFormat.withUnit(context, text, product.getUnit());
                MessageUtils.showToast(context, newText);
                canBuy = false;
            }
        }
        // Reached with canBuy true only after every check above passed, so product is non-null
        // here.
        if (canBuy) {
            // with both payment ways off, only products fully payable by points can be bought
            if (context.getResources().getInteger(R.integer.pay_on_line) == 0 && context.getResources().getInteger(R.integer.pay_on_delivery) == 0) {
                if (product.isIntegralExchangePermit() && product.getIntegralExchangeScale() == 100) {

                } else {
                    canBuy = false;
                    MessageUtils.showToast(context, R.string.activity_cart_not_support_integral);
                }
            }
        }
        return canBuy;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView priceView;
        TextView priceSaveView;
        View titleLayout;
        TextView addCartView;
        ImageView arrowIcon;
        RecyclerView complexRecyclerView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = itemView.findViewById(R.id.name);
            this.priceView = itemView.findViewById(R.id.price);
            this.priceSaveView = itemView.findViewById(R.id.price_save);
            this.arrowIcon = itemView.findViewById(R.id.arrow);
            this.titleLayout = itemView.findViewById(R.id.title_layout);
            this.complexRecyclerView = itemView.findViewById(R.id.complex_recycler_view);
            this.addCartView = itemView.findViewById(R.id.add_cart);
        }
    }

    public PackageViewHolder createPackageViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.mproduct_item_package_complex_wrap, parent, false);
        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPackageViewHolder((PackageViewHolder)viewHolder, position);
    }

    /**
     * Rebuilds the nested list on every bind, choosing its layout and adapter from the package's
     * expanded flag. It also installs fresh click listeners so they refer to the package now at
     * this position.
     */
    public void bindPackageViewHolder(PackageViewHolder holder, final int position) {
        final PackageProducts packageProducts = packages.get(position);
        holder.nameView.setText(packageProducts.getName());

        // get(0) requires the package to have at least one product.
        Product product = packageProducts.getProducts().get(0);
        // The shown price is the first product's member price plus the package price; for example,
        // a member price of 1000 and a package price of 300 display as formatPrice(1300).
        final long price = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice()) + packageProducts.getPrice();
        // The saving is the package's original price minus its package price, for example 2000 -
        // 300 = 1700.
        long priceSave = packageProducts.getOriginalPrice() - packageProducts.getPrice();
        holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(price)));
        holder.priceSaveView.setText(String.format(context.getString(R.string.pro_package_save_price), PriceFormat.formatPrice(priceSave)));
        PriceFormat.applyPriceStyle(holder.priceView);
        PriceFormat.applyPriceStyle(holder.priceSaveView);
        if (packageProducts.isExpanded()) {
            holder.arrowIcon.setImageResource(R.drawable.ic_v_up);
            holder.addCartView.setVisibility(View.VISIBLE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            holder.complexRecyclerView.setAdapter(new PackageProductAdapter(packageProducts.getProducts()));
        } else {
            holder.arrowIcon.setImageResource(R.drawable.ic_v_down);
            holder.addCartView.setVisibility(View.GONE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.complexRecyclerView.setAdapter(new PackageImageAdapter(packageProducts.getProducts(), true));
        }
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored on the model, so the new state survives rebinding.
                // notifyDataSetChanged makes every card rebind and pick the matching layout.
                packageProducts.setExpanded(!packageProducts.isExpanded());
                PackageAdapter.this.notifyDataSetChanged();
            }
        });
        holder.addCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every product must pass checkCanBuy, and the first failure stops the add, so a
                // guest is redirected once rather than once per product.
                for (Product product : packageProducts.getProducts()) {
                    if (!checkCanBuy(product)) {
                        return;
                    }
                }
                ProductApi.getInstance().addToCart(toPostedProducts(packageProducts), new ApiCallbacks.ResponseCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        MessageUtils.showError(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // The cast requires this adapter to be used inside ProductPackageActivity,
                        // whose cart display is refreshed after a successful add.
                        MessageUtils.showAddCartSuccess(context);
                        ((ProductPackageActivity)context).updateCart();
                    }
                });
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPackageViewHolder(viewGroup, i);
    }
}
