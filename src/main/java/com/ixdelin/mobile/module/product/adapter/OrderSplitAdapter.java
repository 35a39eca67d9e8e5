/*
 * Lists the shipment packages of one order, one card per package with its number, courier name and
 * tracking number, followed by rows for the package's products. The context is taken from the
 * parent in onCreateViewHolder and reused by onBindViewHolder and the click handlers, so binding
 * relies on a holder having been created first. Tapping a card opens the tracking page, and
 * tapping a product row opens the product detail page. Product rows are children of each card's
 * container and are reused, added or hidden on each bind instead of rebuilt.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.utils.ExpressCompanies;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.IntentHelper;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.List;

public class OrderSplitAdapter extends RecyclerView.Adapter<OrderSplitAdapter.OrderSplitViewHolder> {

    /**
     * The adapter keeps the caller's list itself, and it is read for the count and on each bind.
     */
    private List<OrderSplit> splits;
    private Context context;
    /**
     * Passed to the tracking page with every package.
     */
    private String orderId;

    public static class OrderSplitViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View packageLayout;
        TextView packageName;
        TextView expressCompany;
        TextView expressCode;
        LinearLayout productContainer;

        public OrderSplitViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            packageLayout = itemView.findViewById(R.id.package_layout);
            packageName = itemView.findViewById(R.id.package_name);
            expressCompany = itemView.findViewById(R.id.package_express_company);
            expressCode = itemView.findViewById(R.id.package_express_code);
            productContainer = itemView.findViewById(R.id.package_products);
        }
    }

    public OrderSplitAdapter(List<OrderSplit> splits, String orderId) {
        this.splits = splits;
        this.orderId = orderId;
    }

    @Override
    public int getItemCount() {
        return splits.size();
    }

    @Override
    public OrderSplitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set here because the constructor takes no context.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.morder_item_check_delivery, parent, false);
        return new OrderSplitViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderSplitViewHolder holder, final int position) {
        final OrderSplit split = splits.get(position);

        // Packages are numbered from 1: position 0 gives the title for package 1, and the same
        // title is passed to the tracking page.
        final String title = String.format(context.getString(R.string.morder_split_item_package), position + 1);
        holder.packageName.setText(title);
        // The courier code is shown through its name from ExpressCompanies, while the raw code
        // goes to the tracking page.
        holder.expressCompany.setText(String.format("%s %s", context.getString(R.string.text_express_comply), ExpressCompanies.getName(split.getExpressCompanyCode())));
        holder.expressCode.setText(String.format("%s %s", context.getString(R.string.text_express_number), split.getExpressNum()));
        // Redirect to delivery track detail page.
        holder.packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras: the tracking number as "id", the courier code as "type", the order id,
                // the package id as text and the card title.
                Intent intent = new Intent(context, ExpressWebActivity.class);
                intent.putExtra("id", split.getExpressNum());
                intent.putExtra("type", split.getExpressCompanyCode());
                intent.putExtra("order_id", orderId);
                intent.putExtra("package_id", String.valueOf(split.getId()));
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });

        // Product rows are kept inside the container and reused across binds. Existing children
        // are shown again and refilled, and extra ones are inflated only when this package has
        // more items than past binds. A package with null or empty items hides every row of an
        // earlier bind.
        if (split.getItems() != null && !split.getItems().isEmpty()) {
            final int itemSize = split.getItems().size();
            int count = holder.productContainer.getChildCount();
            int i = 0;
            while (i < itemSize) {
                final Item item = split.getItems().get(i);
                View productView;
                // Existing rows are reused by index, and only indexes past the current child count
                // are inflated.
                if (i < count) {
                    productView = holder.productContainer.getChildAt(i);
                    productView.setVisibility(View.VISIBLE);
                } else {
                    // Inflated without a parent, so addView gives the new row default layout
                    // params.
                    productView = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                    holder.productContainer.addView(productView);
                }

                // Replaced on each bind so that a reused row opens the product it now shows.
                productView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.startActivity(IntentHelper.getProductDetailIntent(context, String.valueOf(item.getProductId())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                final ImageView icon = productView.findViewById(R.id.item_order_product_icon);

                ImageLoader.with(context)
                        .load(ImageUrlBuilder.buildSizedUrl(context, item.getCoverIcon(), 86, 86))
                        .placeholder(R.drawable.def_item)
                        .crossFade(true)
                        .into(icon);

                ((TextView) productView.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
                if (item.isGift()) {
                    ((TextView) productView.findViewById(R.id.item_order_product_price)).setText(R.string.cart_promotion_gift);
                } else {
                    ((TextView) productView.findViewById(R.id.item_order_product_price)).setText(
                            String.format(context.getString(R.string.activity_my_order_total), PriceFormat.format(item.getPrice())));

                    TextView priceLabel = productView.findViewById(R.id.item_order_product_price);
                    PriceFormat.applyStyle(priceLabel);
                }
                ((TextView) productView.findViewById(R.id.item_order_product_no)).setText(
                        String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
                // The label and divider are hidden on every row, and the group tag is set both
                // ways because a reused row may still show one from a previous product.
                productView.findViewById(R.id.product_label).setVisibility(View.GONE);
                productView.findViewById(R.id.product_item_line).setVisibility(View.GONE);
                ((TextView) productView.findViewById(R.id.item_order_product_attr))
                        .setText(item.getCustomAttrInfo());
                //display groupTag
                if(item.getGroupId() > 0){
                    productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
                } else {
                    productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
                }

                // After the last item, children left over from a larger earlier package are
                // hidden. Example: with 3 children and 2 items, rows 0 and 1 are refilled and
                // child 2 is hidden; with 2 children and 4 items, rows 2 and 3 are inflated and
                // nothing is hidden.
                i++;
                if(i == itemSize){
                    for(int j = i; j < count; j++){
                        View v = holder.productContainer.getChildAt(j);
                        v.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            for (int j = 0; j < holder.productContainer.getChildCount(); j++) {
                holder.productContainer.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }
}
