/*
 * Binds a list of Order objects into RecyclerView rows, each showing the bill number, a status
 * label, an optional buyer remark, one sub-view per item, a count and price summary and the
 * creation time. onCreateViewHolder inflates a row, and its holder attaches the click listeners
 * once. onBindViewHolder then fills the row and, from the order status, picks which of the three
 * buttons show and what text each carries. A button click turns that text back into an integer
 * action code and passes it, with the row position, to the OrderActionCallback given through
 * setCallback. Tapping the status label or the product area opens OrderDetailActivity for that
 * order's id.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DateFormat;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.adapter2.OrderExpressUtils;
import com.ixdelin.mobile.module.product.callback.OrderActionCallback;
import com.ixdelin.mobile.module.product.models.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private List<Order> orders;
    private Context context;
    private OrderActionCallback callback;
    /**
     * Read once in the constructor from a resource integer; true only when that integer is 1.
     */
    private boolean remarkAvailable;

    /**
     * The list is kept by reference, not copied, so callers that change it must notify the adapter
     * themselves. The context must be non-null here because its resources are read at once, and it
     * must be an Activity because the click listeners cast it to start the detail screen.
     */
    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        this.remarkAvailable = 1 == context.getResources().getInteger(R.integer.order_is_remark_available);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderNoView;
        TextView stateView;
        LinearLayout productsContainer;
        LinearLayout remarkContainer;
        TextView remarkView;
        TextView summaryView;
        TextView orderTimeView;


        /**
         * The three button slots carry different labels depending on the order status; bindOrder
         * sets each one's text and visibility.
         */
        Button button1;
        Button button2;
        Button button3;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNoView = itemView.findViewById(R.id.item_order_no);
            stateView = itemView.findViewById(R.id.item_order_state);
            productsContainer = itemView.findViewById(R.id.item_order_products);
            remarkContainer = itemView.findViewById(R.id.ll_buyer_remark);
            remarkView = itemView.findViewById(R.id.tv_remark_content);
            summaryView = itemView.findViewById(R.id.order_detail_info);
            orderTimeView = itemView.findViewById(R.id.order_ts);
            button1 = itemView.findViewById(R.id.order_btn_1);
            button2 = itemView.findViewById(R.id.order_btn_2);
            button3 = itemView.findViewById(R.id.order_btn_3);
            // The status label and the product area open the same detail screen. The order id is
            // looked up at click time through getOrder, not captured at bind time.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // The id travels under the extra key "id", so the detail screen must read that
                    // same key.
                    intent.putExtra("id", getOrder().getId());
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });
            productsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", getOrder().getId());
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });
            // Each button sends its current label rather than a fixed action, because bindOrder
            // relabels the same button per status (for example, button3 reads pay for status 1 and
            // invite for status 8).
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = button1.getText().toString();
                    handleButtonAction(getAdapterPosition(), text);
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = button2.getText().toString();
                    handleButtonAction(getAdapterPosition(), text);
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = button3.getText().toString();
                    handleButtonAction(getAdapterPosition(), text);
                }
            });
        }

        /**
         * Reads the order at the position given by getAdapterPosition(), so it reflects where the holder is now and
         * not where it was first bound.
         */
        private Order getOrder() {
            return orders.get(getAdapterPosition());
        }
    }

    /**
     * Maps a button label to an action code by comparing it with string resources. For example,
     * the cancel-order text gives 2, the pay text gives 1 and the see-express text gives 8. The
     * comparison is exact, so labels must come from these same resources for a match.
     */
    private void handleButtonAction(int position, String text) {
        // A label that matches none of the branches keeps 4, the same code as buy-again and
        // group-join-again.
        int action = 4;
        if (text.equals(context.getString(R.string.morder_cancel_order))) {
            action = 2;
        } else if (text.equals(context.getString(R.string.morder_buy_again))
                || text.equals(context.getString(R.string.morder_group_join_again))) {
            action = 4;
        } else if (text.equals(context.getString(R.string.morder_review_order))) {
            action = 3;
        } else if (text.equals(context.getString(R.string.morder_received_confirm))) {
            action = 5;
        } else if (text.equals(context.getString(R.string.pay_button_title))) {
            action = 1;
        } else if (text.equals(context.getString(R.string.morder_delete_order))) {
            action = 0;
        } else if (text.equals(context.getString(R.string.morder_group_detail))) {
            action = 6;
        } else if (text.equals(context.getString(R.string.morder_group_invite))) {
            action = 7;
        } else if (text.equals(context.getString(R.string.morder_see_express))) {
            action = 8;
        }
        // Reaches the callback set by setCallback.
        callback.onAction(position, action);
    }

    /**
     * Returns true as soon as any item has a deliver status other than 1. An empty list gives
     * false.
     */
    private boolean hasUndelivered(List<Item> items) {
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Creates the row with no parent given to the inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.morder_item_order, null);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    /**
     * Fills every view of the row for the order at position. Holders are recycled, so each branch
     * sets visibility explicitly to clear state left by the previous order.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        // The bill number is placed into the format string from resources.
        holder.orderNoView.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));


        String remark = order.getBuyerRemarks();
        // The remark shows only when the resource flag is on, the status is 4 or 5 and the remark
        // is non-empty. For example, status 3 with a remark still hides it.
        if (remarkAvailable && (order.getOrderStatus() == 4 || order.getOrderStatus() == 5) && !TextUtils.isEmpty(remark)) {
            holder.remarkContainer.setVisibility(View.VISIBLE);
            holder.remarkView.setText(remark);
        } else {
            holder.remarkContainer.setVisibility(View.GONE);
        }

        // Each case sets the status label and then sets button visibility and text. Any status not
        // listed changes neither the label nor the buttons.
        switch (order.getOrderStatus()) {
            // Status 9 and statuses 6 and 7 differ only in the label; all three show only button3,
            // offering group-join-again.
            case 9:
                holder.stateView.setText(R.string.morder_activity_my_order_state_canceled);
                holder.button1.setVisibility(View.GONE);
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.morder_group_join_again);
                break;
            case 6:
            case 7:
                holder.stateView.setText(R.string.morder_activity_my_order_state_canceled_self);
                holder.button1.setVisibility(View.GONE);
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.morder_group_join_again);
                break;
            // Unpaid orders show cancel on button1 and pay on button3.
            case 1: //未支付
                holder.stateView.setText(R.string.morder_activity_my_order_state_need_pay);
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText(R.string.morder_cancel_order);
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.pay_button_title);
                break;
            // Button2 always offers buy-again here. The rest depends on the first item's group id,
            // so this case expects at least one item.
            case 2:
                holder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                holder.button2.setText(R.string.morder_buy_again);
                holder.button2.setVisibility(View.VISIBLE);
                // A positive group id adds a group-detail button3; otherwise only button2 stays
                // visible.
                if (order.getItems().get(0).getGroupId() > 0) {
                    holder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                    holder.button1.setVisibility(View.GONE);
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText(R.string.morder_group_detail);
                } else {
                    holder.button1.setVisibility(View.GONE);
                    holder.button3.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.stateView.setText(R.string.morder_activity_my_order_state_delivered);
                // Statuses 3, 4, 5 and 13 share this test: see-express on button1 appears when
                // OrderExpressUtils reports express data or the split type is 1.
                if (OrderExpressUtils.hasExpress(order) || order.getOrderSplitType() == 1) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(R.string.morder_see_express);
                } else {
                    holder.button1.setVisibility(View.GONE);
                }
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText(R.string.morder_buy_again);
                holder.button3.setVisibility(View.VISIBLE);
                // Status 3 shows up to three buttons: express, buy-again and received-confirm.
                holder.button3.setText(R.string.morder_received_confirm);
                break;
            case 4:
                holder.stateView.setText(R.string.morder_activity_my_order_state_commented);
                if (OrderExpressUtils.hasExpress(order) || order.getOrderSplitType() == 1) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(R.string.morder_see_express);
                } else {
                    holder.button1.setVisibility(View.GONE);
                }
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText(R.string.morder_buy_again);
                // Unlike remarkAvailable, this resource flag is read on every bind. When it is not
                // 1, no review button appears.
                if (1 == context.getResources().getInteger(R.integer.order_is_comment_available)) {
                    holder.button3.setVisibility(View.VISIBLE);
                    holder.button3.setText(R.string.morder_review_order);
                } else {
                    holder.button3.setVisibility(View.GONE);
                }
                break;
            // Status 8 shows group detail on button1 and invite on button3.
            case 8:
                holder.stateView.setText(R.string.morder_activity_my_order_state_wait_group);
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText(R.string.morder_group_detail);
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.morder_group_invite);
                break;
            // Statuses 5 and 13 move buy-again to button3 and hide button2.
            case 5:
                holder.stateView.setText(R.string.morder_activity_my_order_state_commented);
                if (OrderExpressUtils.hasExpress(order) || order.getOrderSplitType() == 1) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(R.string.morder_see_express);
                } else {
                    holder.button1.setVisibility(View.GONE);
                }
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.morder_buy_again);
                break;
            case 13:
                holder.stateView.setText(R.string.morder_activity_my_order_state_half_shipped);
                if (OrderExpressUtils.hasExpress(order) || order.getOrderSplitType() == 1) {
                    holder.button1.setVisibility(View.VISIBLE);
                    holder.button1.setText(R.string.morder_see_express);
                } else {
                    holder.button1.setVisibility(View.GONE);
                }
                holder.button2.setVisibility(View.GONE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button3.setText(R.string.morder_buy_again);
                break;
            default:
                break;
        }
        // Product sub-views are reused by index. Existing children up to viewCount are reused and
        // made visible, and any further ones are inflated and appended. For example, 2 children
        // and 4 items reuse children 0 and 1 and add 2 and 3.
        int itemCount = order.getItems().size();
        int viewCount = holder.productsContainer.getChildCount();
        int i = 0;
        while (i < itemCount) {
            Item item = order.getItems().get(i);
            View view;
            if (i < viewCount) {
                view = holder.productsContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                holder.productsContainer.addView(view);
            }
            ImageView iconView = view.findViewById(R.id.item_order_product_icon);
            // Requests an 86 by 86 sized cover URL and shows the def_item drawable while loading.
            ImageLoader.with(context)
                    .load(ImageUrlBuilder.buildSizedUrl(context, item.getCoverIcon(), 86, 86))
                    .crossFade(true)
                    .placeholder(R.drawable.def_item)
                    .into(iconView);
            TextView titleView = view.findViewById(R.id.item_order_product_title);
            titleView.setText(item.getTitle());
            // Gift items show the gift text in place of a formatted price.
            if (item.isGift()) {
                TextView priceView = view.findViewById(R.id.item_order_product_price);
                priceView.setText(R.string.cart_promotion_gift);
            } else {
                TextView priceView = view.findViewById(R.id.item_order_product_price);
                priceView.setText(String.format(
                        context.getString(R.string.activity_my_order_total),
                        PriceFormat.formatPrice(item.getPrice())));
                PriceFormat.decoratePrice(priceView);
            }
            TextView numberView = view.findViewById(R.id.item_order_product_no);
            numberView.setText(String.format(
                    context.getString(R.string.activity_my_order_product_no), item.getCount()));
            TextView deliverStatusView = view.findViewById(R.id.product_deliver_status);
            // Per-item deliver labels appear only for status 13 and only when at least one item's
            // status is not 1. A status of 1 shows delivered, 2 shows half-delivered and any other
            // value shows not-delivered.
            if (hasUndelivered(order.getItems()) && order.getOrderStatus() == 13) {
                deliverStatusView.setVisibility(View.VISIBLE);
                deliverStatusView.setText(
                        item.getDeliverStatus() == 1 ?
                                R.string.activity_reserve_order_state_delivered :
                                item.getDeliverStatus() == 2 ?
                                        R.string.activity_reserve_order_state_delivered_half :
                                        R.string.activity_reserve_order_state_not_delivered);
            } else {
                deliverStatusView.setVisibility(View.GONE);
            }
            // The label and line views in the shared product layout are always hidden in this
            // list.
            view.findViewById(R.id.product_label).setVisibility(View.GONE);
            view.findViewById(R.id.product_item_line).setVisibility(View.GONE);
            TextView attrView = view.findViewById(R.id.item_order_product_attr);
            attrView.setText(item.getCustomAttrInfo());

            if (item.getGroupId() > 0) {
                view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }
            i++;
            // After the last item, children beyond it are hidden. For example, a row that last
            // held 3 products and now binds 1 reuses child 0 and hides children 1 and 2.
            if (i == itemCount) {
                // hide product views left over from a previously bound order
                for (; i < viewCount; i++) {
                    holder.productsContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
        // Sums item quantities, not item entries. Items with counts 2 and 3 give 5.
        int productCount = 0;
        for (Item item : order.getItems()) {
            productCount += item.getCount();
        }
        // The freight fee is divided by 100 as a float, so 1250 is passed to the format as 12.5.
        // The real price goes through PriceFormat instead.
        holder.summaryView.setText(String.format(context.getString(R.string.morder_summary_info), productCount, PriceFormat.formatPrice(order.getRealPrice()), order.getFreightFee() / 100f));
        PriceFormat.decoratePrice(holder.summaryView);
        PriceFormat.decoratePriceUnit(holder.summaryView, context.getString(R.string.productUnit));
        holder.orderTimeView.setText(String.format(context.getString(R.string.activity_my_order_order_time),
                DateFormat.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * Must be set before any button is tapped, since handleButtonAction calls it without a check.
     */
    public void setCallback(OrderActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
