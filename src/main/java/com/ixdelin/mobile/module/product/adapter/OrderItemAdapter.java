/*
 * Shows the products of one order as list rows, filling each recycled row from an Item and, when
 * given, from the Order it belongs to. getView binds the image, title, count, price, remark,
 * delivery state and group or consumption info. It also wires taps to the product detail page, a
 * one-item add-to-cart request, the remark editor and the group detail page. Remark editing runs
 * in steps: enableRemarkEdit switches rows into edit mode, a remark tap records its row in
 * editingPosition before opening the editor, and applyRemark later writes the returned text into
 * that same row.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.utils.CartResultHandler;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.IntentHelper;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class OrderItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; then the delivery line and the group or consumption section stay hidden, and
     * otherwise only its status code is read.
     */
    private Order order;
    private List<Item> items;
    /**
     * False until enableRemarkEdit is called, and no method of this adapter turns it back off.
     */
    private boolean remarkEditable;
    /**
     * Index of the row whose remark was last tapped; it starts at 0, so applyRemark before any tap
     * updates the first item.
     */
    private int editingPosition;

    /**
     * Holds a row's child views, looked up once per inflation and stored as the row's tag, so
     * recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView productNo;
        TextView price;
        TextView productLabel;
        TextView customAttr;
        ImageView groupTag;
        ImageView cartImage;

        TextView remarkLabel;
        TextView remark;

        View otherInfoLayout;
        TextView checkInfo;
        TextView groupInfoDetail;

        TextView deliverStatus;
    }

    public OrderItemAdapter(Context context, Order order, List<Item> items) {
        this.context = context;
        this.order = order;
        this.items = items;
    }

    /**
     * True as soon as one item has a delivery status other than 1, false for an empty list; the
     * whole list is scanned again on every call.
     */
    private boolean hasUndeliveredItems() {
        boolean ret = false;
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void enableRemarkEdit() {
        remarkEditable = true;
    }

    /**
     * Sets the remark on the item at editingPosition and redraws every row so its remark label
     * shows the new text; throws if the list has shrunk below that index.
     */
    public void applyRemark(String remark) {
        items.get(editingPosition).setRemark(remark);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.item_order_product_icon);
            holder.title = convertView.findViewById(R.id.item_order_product_title);
            holder.productNo = convertView.findViewById(R.id.item_order_product_no);
            holder.price = convertView.findViewById(R.id.item_order_product_price);
            holder.productLabel = convertView.findViewById(R.id.product_label);
            holder.customAttr = convertView.findViewById(R.id.item_order_product_attr);
            holder.groupTag = convertView.findViewById(R.id.item_order_product_group_tag);
            holder.cartImage = convertView.findViewById(R.id.cart_image);
            holder.remarkLabel = convertView.findViewById(R.id.item_order_remark_txt);
            holder.remark = convertView.findViewById(R.id.item_order_remark);
            holder.otherInfoLayout = convertView.findViewById(R.id.order_other_info_layout);
            holder.checkInfo = convertView.findViewById(R.id.item_order_check_info);
            holder.groupInfoDetail = convertView.findViewById(R.id.order_group_info_detail);
            holder.deliverStatus = convertView.findViewById(R.id.item_order_product_deliver_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as finals for the anonymous listeners below, which are set again on each bind
        // so a recycled row acts on its current item.
        final Item item = items.get(position);
        final String icon = item.getCoverIcon();
        final String title = item.getTitle();
        final int productNo = item.getCount();
        final long price = item.getPrice();
        final String property = item.getCustomAttrInfo();
        final String productId = String.valueOf(item.getProductId());

        holder.groupTag.setVisibility(View.GONE);

        // Requests an 86 by 86 version of the cover image, with the placeholder shown until it
        // loads.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.buildSizedUrl(context, icon, 86, 86))
                .crossFade(true)
                .placeholder(R.drawable.def_item)
                .into(holder.icon);

        holder.title.setText(title);
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), productNo));

        holder.price.setVisibility(View.VISIBLE);
        // Gift items show the gift text instead of an amount, and the price style is applied only
        // on the priced branch.
        if (item.isGift()) {
            holder.price.setText(R.string.cart_promotion_gift);
        } else {
            holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceFormat.format(price)));
            PriceFormat.applyStyle(holder.price);
        }


        holder.customAttr.setText(property);
        String productLabelStr = "";
        if (TextUtils.isEmpty(productLabelStr)) {
            holder.productLabel.setVisibility(View.GONE);
        } else {
            holder.productLabel.setVisibility(View.VISIBLE);
            holder.productLabel.setText(productLabelStr);
        }
        // the label is never shown
        holder.productLabel.setVisibility(View.GONE);
        // The delivery line needs order status 13 and at least one item not at status 1; status 1
        // picks the delivered text, 2 the half-delivered text, anything else the not-delivered
        // text. Example: items at 1 and 2 in a status-13 order show delivered and half delivered,
        // but if both were 1 every row hides the line.
        if (hasUndeliveredItems() && order != null && order.getOrderStatus() == 13) {
            holder.deliverStatus.setVisibility(View.VISIBLE);
            if (item.getDeliverStatus() == 1) {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered);
            } else if (item.getDeliverStatus() == 2) {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered_half);
            } else {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_not_delivered);
            }
        } else {
            holder.deliverStatus.setVisibility(View.GONE);
        }

        // Any exception from building or starting the detail intent is only printed, so a tap does
        // not crash the list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(IntentHelper.getProductDetailIntent(context, productId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //加入购物车
        holder.cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the adapter fields: a new one-item order wraps this row's
                // item so the purchase helper can build the cart payload, and the displayed order
                // is left untouched. Success and failure feedback both go through
                // CartResultHandler.
                Order order = new Order();
                ArrayList<Item> items = new ArrayList<>();
                items.add(item);
                order.setItems(items);
                ProductApi.getInstance().addToCart(ProductPurchaseHelper.getPostedProducts(order), new ApiCallbacks.ResponseCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        CartResultHandler.onFailure(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        CartResultHandler.onSuccess(context);
                    }
                });
            }
        });

        //备注
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remarkLabel.setVisibility(View.GONE);
        } else {
            // The label reads the remark prefix resource followed by the remark; a null or empty
            // remark hides it.
            holder.remarkLabel.setText(context.getString(R.string.activity_common_remark1).concat(item.getRemark()));
            holder.remarkLabel.setVisibility(View.VISIBLE);
        }
        // In edit mode the remark button replaces the cart button, so a row never shows both.
        if (remarkEditable) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the editor starts because applyRemark uses it to find the
                    // row. The cast requires an Activity context, and the editor gets request code
                    // 8 and the item under "intent_key_product_item".
                    editingPosition = position;
                    Intent it = new Intent(context, OrderRemarkInputActivity.class);
                    it.putExtra("intent_key_product_item", item);
                    ((Activity) context).startActivityForResult(it, 8);
                }
            });
            holder.cartImage.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.GONE);
            holder.cartImage.setVisibility(View.VISIBLE);
        }

        //团购/消费
        if (order == null) {
            holder.otherInfoLayout.setVisibility(View.GONE);
        } else {
            // Every part is hidden first because a recycled row may still show group or
            // consumption info from an earlier item.
            holder.otherInfoLayout.setVisibility(View.GONE);
            holder.groupInfoDetail.setVisibility(View.GONE);
            holder.checkInfo.setVisibility(View.GONE);
            // An item with a group id gets only the group link, and nothing at all when the order
            // status is 1, 6 or 7, so consumption info is then never shown for it.
            if (item.getGroupId() > 0 && order.getOrderStatus() != 1 && order.getOrderStatus() != 6 && order.getOrderStatus() != 7) {
                holder.otherInfoLayout.setVisibility(View.VISIBLE);
                holder.groupInfoDetail.setVisibility(View.VISIBLE);
                holder.groupInfoDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.group.detail")));
                        intent.setAction("ixdelin.action.goto");
                        // The group details link uses the item in this row.
                        intent.putExtra("group_id", item.getGroupId());
                        intent.putExtra("product_id", item.getProductId());
                        context.startActivity(intent);
                    }
                });
            } else if (item.getMaxConsumeNum() > 0 && (order.getOrderStatus() == 4 || order.getOrderStatus() == 5)) {
                holder.otherInfoLayout.setVisibility(View.VISIBLE);
                holder.checkInfo.setVisibility(View.VISIBLE);
                String formatStr = context.getString(R.string.order_check_info);
                String consumeName = TextUtils.isEmpty(item.getConsumeName()) ?
                        context.getString(R.string.product_default_check_info) : item.getConsumeName();
                // The format gets the consume name, or the default text when it is empty, then the
                // total and the remaining count. Example: a limit of 5 with 2 consumed gives 5 and
                // 3.
                String content = String.format(formatStr, consumeName, item.getMaxConsumeNum(),
                        (item.getMaxConsumeNum() - item.getConsumeNum()));
                SpannableString spannableString = new SpannableString(content);

                // Each count is located by searching the formatted text for its digits as a
                // pattern; the first match of the total is colored blue.
                Pattern totalCheckTimes = Pattern.compile(String.valueOf(item.getMaxConsumeNum()));
                Matcher totalMatcher = totalCheckTimes.matcher(spannableString);

                Pattern remainingCheckTimes = Pattern.compile(String.valueOf(item.getMaxConsumeNum() - item.getConsumeNum()));
                Matcher remainingMatcher = remainingCheckTimes.matcher(spannableString);
                int start = 0;
                int end = 0;
                if (totalMatcher.find()) {
                    start = totalMatcher.start();
                    end = totalMatcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The search resumes after the first match. When both numbers are equal (for
                // example 3 and 3), this colors the second occurrence and not the first one again.
                // If the total was not found, end is 0 and the search starts at the beginning.
                if (remainingMatcher.find(end)) {
                    start = remainingMatcher.start();
                    end = remainingMatcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.checkInfo.setText(spannableString);
            }
        }


        return convertView;
    }
}
