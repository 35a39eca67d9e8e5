/*
 * Shows the product rows of one cart block in a RecyclerView and sends the user's changes to the
 * server through ProductApi. The constructor builds the row list from the block's products and
 * appends the block's gifts only when there are products and applyGiftRules accepts them.
 * bindProduct fills each row and attaches listeners for checking, picking a count, opening details
 * and long-press favorite or delete. The plus and minus buttons go through the adapter's own
 * onClick, which reads the row position from the view tag. After each successful server update,
 * recalculate sends the checked valid rows to calculateCart and passes the first block result to
 * the CartChangeListener.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.AccountNavigator;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.NumberPickerDialog;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.FavorPost;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartCheckedData;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Promotion;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Implements View.OnClickListener so one handler serves the plus and minus buttons of every row,
 * and the position comes from each button's tag.
 */
public class CartProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * When true, bindProduct hides the count controls and shows a plain "x" count, and long-press
     * does nothing beyond consuming the event.
     */
    private boolean readOnly;
    /**
     * Products first, then any accepted gifts. Adapter positions and button tags index this list,
     * so a removal shifts the rows after it.
     */
    private ArrayList<CartProductItem> items;
    private CartBlock block;
    /**
     * Never null after the constructor: it becomes an empty string when the block has none,
     * because it is sent with every check update and recalculation.
     */
    private String specialOfferId;
    private CartChangeListener listener;
    /**
     * A single tinted drawable shared by every checked row; it is built once in the constructor
     * rather than on each bind.
     */
    private Drawable checkedDrawable;

    public CartProductAdapter(Context context, boolean readOnly, CartBlock block, CartChangeListener listener) {
        super();
        this.context = context;
        this.readOnly = readOnly;
        this.block = block;
        // Defaulting the id here means later requests never carry a null special offer id.
        this.specialOfferId = block.getSpecialOfferId();
        if (specialOfferId == null) {
            specialOfferId = "";
        }

        // gifts is read before applyGiftRules can set the block's gifts to null. It is only used
        // when that method returns true, and in that case the list has been checked to be
        // non-empty.
        List<CartProductItem> gifts = block.getGifts();
        List<CartProductItem> cartProducts = block.getProducts();
        items = new ArrayList<>();
        if (cartProducts != null && !cartProducts.isEmpty()) {
            items.addAll(cartProducts);
        }

        // Because of short-circuit evaluation, a block with no products never runs applyGiftRules,
        // so its gift list is not cleared and no gift rows are shown.
        if (!items.isEmpty() && applyGiftRules(block)) {
            items.addAll(gifts);
        }

        this.listener = listener;
        checkedDrawable = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        // mutate() gives this drawable its own state, so the color filter below does not tint
        // other users of the same resource.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * When sign-in is needed, only a prompt that can open the sign-in screen is shown. Otherwise
     * the product is added to favorites, and only after that succeeds is its cart entry deleted.
     * If the favorite request fails, the cart is left untouched.
     */
    private void addToFavorites(final CartProductItem product) {
        boolean needSignIn = ConfigManager.getInstance().needSignIn(context);
        if (needSignIn) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.activity_product_detail_need_sign_in))
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountNavigator.openSignIn(context);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .create().show();
        } else {
            FavorPost post = new FavorPost(product.getProductId(), 1, "");
            String token = ConfigManager.getInstance().getToken(context);
            ProductApi.getInstance().addFavor(token, post, new ResponseCallback<FavorAddResponse>() {
                @Override
                public void onSuccess(FavorAddResponse response) {
                    ToastUtils.showSuccessToast(context, R.string.toast_favor_add_success);
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(product.getObjectId());
                    //添加成功后,将此商品从购物车中删除.
                    ProductApi.getInstance().deleteCartItems(ids, new ApiCallbacks.ResponseCallback<ResponseBody>() {
                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showError(context,e);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            // Removing by object rather than by index finds the right entry even
                            // if positions have shifted since the row was bound.
                            items.remove(product);
                            notifyDataSetChanged();
                            // Removal passes true, asking the listener to recompute postage too.
                            // Check and count changes pass false.
                            recalculate(true);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtils.showErrorToast(context, R.string.toast_favor_add_fail);
                }
            });
        }
    }

    /**
     * Only rows that are both checked and valid are sent, so unchecked, invalid and gift-excluded
     * rows do not count toward the totals. The request is still sent when none qualify, with an
     * empty product list.
     */
    private void recalculate(final boolean calcPostCost) {
        ArrayList<CalcCartData> calcCartData = new ArrayList<>();
        ArrayList<CartProductItem> products = new ArrayList<>();
        for (CartProductItem item : items) {
            if (item.isChecked() && item.isValid()) {
                products.add(item);
            }
        }

        CalcCartData data = new CalcCartData();
        data.setProducts(products);
        data.setSpecialOfferId(specialOfferId);
        data.setSpecialOfferType(block.getSpecialOfferType());
        // Exactly one CalcCartData goes in the request, which is why only the first BlockResult is
        // read back.
        calcCartData.add(data);
        ProductApi.getInstance().calculateCart(calcCartData, new ResponseCallback<List<BlockResult>>() {
            @Override
            public void onSuccess(List<BlockResult> resultList) {
                // A null or empty result list is ignored silently, and the listener is not called.
                if (listener != null && resultList != null && !resultList.isEmpty()) {
                    listener.onBlockChanged(resultList.get(0), calcPostCost);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showError(context, e);
            }
        });
    }

    /**
     * Takes the conditions amount of the first promotion whose type is 4 and accepts gifts only if
     * that amount is positive, the block has gifts, and the original total reaches both that
     * amount and the first gift's own conditions amount. For example, a condition of 100, an
     * original total of 120 and a first gift needing 100 returns true. A total of 80 returns false
     * and sets the block's gifts to null as a side effect.
     */
    private boolean applyGiftRules(CartBlock block) {
        boolean gift = false;
        BlockResult blockResult = block.getBlockResult();
        int conditionAmount = 0;
        if (blockResult != null) {
            List<Promotion> promotions = blockResult.getSpecialOfferItems();
            if (promotions != null && !promotions.isEmpty()) {
                for (Promotion promotion : promotions) {
                    // 赠品促销
                    if (promotion.getType() == 4) {
                        conditionAmount = promotion.getConditionsAmount();
                        // The break keeps the first matching promotion, so later promotions of the
                        // same type are ignored.
                        break;
                    }
                }
            }
        }

        List<CartProductItem> giftItems = block.getGifts();
        // When no matching promotion is found, conditionAmount stays 0. The method then returns
        // false without clearing the block's gifts.
        if (conditionAmount > 0 && giftItems != null && !giftItems.isEmpty() && blockResult != null) {
            // Only the first gift's conditions amount is compared. Other gifts are accepted or
            // dropped together with it.
            if (blockResult.getOriginalTotalAmount() >= conditionAmount && giftItems.get(0).getConditionsAmount() <= blockResult.getOriginalTotalAmount()) {
                gift = true;
            } else {
                block.setGifts(null);
            }
        }

        return gift;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout and viewType is ignored. Gift and product rows differ only in
     * how bindProduct fills them.
     */
    public CartViewHolder createProductHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_cart_product, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((CartViewHolder) holder, position);
    }

    /**
     * Rebinds every part of a recycled holder on each call, including visibility, text, drawables
     * and listeners, so no state from a previous item remains. The read-only block at the end runs
     * last and overrides the count controls and checkbox drawable set earlier.
     */
    public void bindProduct(final CartViewHolder holder, final int position) {
        final CartProductItem product = items.get(position);
        ImageLoader.with(context)
                .load(ImageUrlBuilder.thumbnail(context, product.getProductIcon(), 86, 86))
                .setCache(true)
                .placeholder(R.drawable.def_item)
                .into(holder.productImage);
        holder.titleText.setText(product.getTitle());
        holder.attrText.setText(product.getAttrText());

        if (product.isGift()) {
            // Gift rows always show a price of 0, whatever price the item carries.
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceFormat.format(0L)));
        } else {
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceFormat.format(product.getPrice())));
        }
        PriceFormat.applyPriceStyle(holder.priceText);

        // The tip starts red and visible. The branches below either set its text or hide it.
        holder.tipText.setTextColor(context.getResources().getColor(R.color.red));
        holder.tipText.setVisibility(View.VISIBLE);
        if (product.isValid()) {
            holder.countText.setText(String.valueOf(product.getCount()));
            // A stock of -1 hides the tip and, in the count handlers, skips every stock check.
            if (product.getStock() != -1) {
                // For example, stock 5 with count 6 shows the "no more" tip in red and leaves it
                // visible. Stock 5 with count 3 sets the stock text and unit, then hides the tip.
                if (product.getStock() == 0 || product.getStock() < product.getCount()) {
                    holder.tipText.setText(R.string.activity_cart_no_more);
                } else {
                    // Below 10 the stock text keeps the red color, and from 10 up it uses the hint
                    // color. In both cases the tip is then set to GONE.
                    if (product.getStock() < 10) {
                        holder.tipText.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    } else {
                        holder.tipText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                        holder.tipText.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    }
                    PriceFormat.setUnitText(holder.tipText, product.getUnit());
                    holder.tipText.setVisibility(View.GONE);
                }
            } else {
                holder.tipText.setVisibility(View.GONE);
            }
        } else {
            holder.countText.setText(String.valueOf(product.getCount()));
            // Invalid rows keep the tip red and visible with the not-valid text. Their count is
            // shown, but the buttons ignore them in onClick.
            holder.tipText.setText(R.string.activity_cart_not_valid);
        }
        PriceFormat.applyPriceStyle(holder.originalPriceText);
        holder.originalPriceText.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);

        // The onClick handler reads these tags to find the row, so they must be refreshed on every
        // bind.
        holder.checkBox.setTag(position);
        holder.minusButton.setTag(position);
        holder.addButton.setTag(position);

        // The limit text appears only when limit buying is on and the limit is positive. Otherwise
        // it is cleared so a recycled row does not keep an old limit.
        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            holder.limitBuyText.setText(String.format(context.getString(R.string.cart_limit_buy), product.getLimitBuyNumber()));
            PriceFormat.setUnitText(holder.limitBuyText, product.getUnit());
        } else {
            holder.limitBuyText.setText("");
        }

        if (product.isGift()) {
            // A gift row has no checked state: a listener left from a recycled product row goes.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.tipText.setVisibility(View.GONE);
            // With no button drawable, the checkbox acts only as a label showing the gift text,
            // and the count controls are hidden.
            holder.checkBox.setButtonDrawable(null);
            holder.checkBox.setText(R.string.cart_promotion_gift);
            holder.countLayout.setVisibility(View.GONE);
            holder.limitBuyText.setText("");
        } else {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setText("");
            // The old listener is removed before setChecked. Otherwise restoring this item's state
            // on a recycled holder would fire the previous row's listener and send a check update
            // for the wrong cart entry.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(product.isChecked());
            if (product.isChecked()) {
                holder.checkBox.setButtonDrawable(checkedDrawable);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
            }

            // The local checked flag and drawable change first, then the server is updated. A
            // success triggers a recalculation without postage. On failure only an error toast
            // appears, and the local flag keeps the new value.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    product.setChecked(isChecked);
                    if (isChecked) {
                        holder.checkBox.setButtonDrawable(checkedDrawable);
                    } else {
                        holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
                    }

                    CartCheckedData checkBoxData = new CartCheckedData();
                    checkBoxData.setChecked(isChecked);
                    checkBoxData.setShopCartId(product.getObjectId());
                    checkBoxData.setSpecialOfferId(specialOfferId);
                    ProductApi.getInstance().updateChecked(checkBoxData, new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody body) {
                            recalculate(false);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showError(context, e);
                        }
                    });
                }
            });
        }
        // Gift rows receive these listeners too, but their count layout is hidden, so the buttons
        // cannot be reached.
        holder.minusButton.setOnClickListener(CartProductAdapter.this);
        holder.addButton.setOnClickListener(CartProductAdapter.this);

        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker starting at the current count. The selection must pass, in order,
                // the step rule, stock, the purchase limit and the 9999 cap. The first failure
                // shows a toast and leaves the count unchanged.
                NumberPickerDialog.show(context, product.getCount(), new NumberPickerDialog.OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(final int selected) {
                        int minBuy = product.getMinBuyNumber();
                        int addNumber = product.getAddNumber();
                        // A minimum or step of 0 or less is treated as 1. For example, minBuy 3
                        // and addNumber 2 allow 3, 5, 7 and so on, while 6 is rejected because (6
                        // - 3) % 2 is 1.
                        minBuy = minBuy > 1 ? minBuy : 1;
                        addNumber = addNumber > 1 ? addNumber : 1;
                        if (selected < minBuy || (selected - minBuy) % addNumber != 0) {
                            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuy, addNumber));
                            return;
                        }
                        if (product.getStock() > -1 && selected > product.getStock()) {
                            ToastUtils.showToast(context, context.getString(R.string.activity_cart_no_more));
                            return;
                        }

                        if (product.isLimitBuy() && selected > product.getLimitBuyNumber()) {
                            String toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                            toastText = PriceFormat.appendUnit(context, toastText, product.getUnit());
                            ToastUtils.showToast(context, toastText);
                            return;
                        }

                        if (selected > 9999) {
                            String toastText = context.getString(R.string.limit_buy_max);
                            toastText = PriceFormat.appendUnit(context, toastText, product.getUnit());
                            ToastUtils.showToast(context, toastText);
                            return;
                        }

                        // The count is set locally before the request. A failed update only shows
                        // an error, and the local value stays.
                        product.setCount(selected);
                        ProductApi.getInstance().updateCount(product.getObjectId(), selected, false, new ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                recalculate(false);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                    }
                });
            }
        });

        // One listener serves both the image and the title. Invalid products show a toast instead
        // of opening the detail screen.
        View.OnClickListener onDetailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getProductId());
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a detail activity already in the task and
                    // clears the activities above it instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        };

        holder.productImage.setOnClickListener(onDetailClickListener);
        holder.titleText.setOnClickListener(onDetailClickListener);

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press even in read-only mode, so no other
                // long-click handling runs.
                if(readOnly){
                    return true;
                }
                // Offers favorite or delete. Favorite goes straight to addToFavorites, while
                // delete opens a second confirmation dialog before any request is sent.
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.activity_cart_dialog_message)
                        .setNegativeButton(R.string.activity_cart_fav, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                addToFavorites(items.get(position));
                            }
                        })
                        .setPositiveButton(R.string.activity_cart_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                                confirmDialog.setMessage(R.string.dialog_cart_delete_confirm_notice);
                                confirmDialog.setPositiveButton(R.string.dialog_cart_delete_confirm_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ArrayList<String> ids = new ArrayList<>();
                                        ids.add(items.get(position).getObjectId());
                                        ProductApi.getInstance().deleteCartItems(ids, new ApiCallbacks.ResponseCallback<ResponseBody>() {
                                            @Override
                                            public void onFailure(Throwable e) {
                                                ToastUtils.showError(context,e);
                                            }

                                            @Override
                                            public void onSuccess(ResponseBody responseBody) {
                                                // notifyDataSetChanged rebinds every row, so the
                                                // position tags of rows after the removed one are
                                                // updated to match the shorter list.
                                                items.remove(product);
                                                notifyDataSetChanged();
                                                // As in the favorite path, a removal asks the
                                                // listener to recompute postage as well.
                                                recalculate(true);
                                            }
                                        });
                                    }
                                });
                                confirmDialog.setNegativeButton(R.string.dialog_cart_delete_confirm_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                confirmDialog.create().show();
                            }
                        }).create().show();
                return true;
            }
        });
        // In read-only mode the count appears as text such as "x3" and the checkbox loses its
        // drawable. The checkbox listener set above stays attached.
        if(readOnly){
            holder.addButton.setVisibility(View.GONE);
            holder.minusButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.packageNumText.setVisibility(View.VISIBLE);
            holder.packageNumText.setText("x"+ product.getCount());
            holder.checkBox.setButtonDrawable(null);
        }else{
            holder.addButton.setVisibility(View.VISIBLE);
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.packageNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in bindProduct. It is read before the button is
        // identified, so both buttons must carry an Integer tag.
        int position = (Integer) v.getTag();
        if (v.getId() == R.id.minus_btn) {
            CartProductItem product = items.get(position);
            int minBuy = product.getMinBuyNumber();
            int addNumber = product.getAddNumber();
            minBuy = minBuy > 1 ? minBuy : 1;
            // As in the picker, a minimum or step of 0 or less becomes 1.
            addNumber = addNumber > 1 ? addNumber : 1;

            // Invalid rows ignore both buttons, and no request is sent.
            if(!product.isValid()){
                return;
            }
            // Decreasing never goes below the minimum. For example, count 5, minBuy 3 and step 2
            // gives 3. Count 4 gives 2, which is raised to 3 with a toast. The update request is
            // still sent when the clamped count equals the old one.
            int count = product.getCount() - addNumber;
            if (count < minBuy) {
                count = minBuy;
                ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuy, addNumber));
            }
            product.setCount(count);
            ProductApi.getInstance().updateCount(product.getObjectId(), count, false, new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    recalculate(false);
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtils.showError(context, e);
                }
            });
        } else if (v.getId() == R.id.add_btn) {
            final CartProductItem product = items.get(position);
            int addNumber = product.getAddNumber();
            addNumber = addNumber > 1 ? addNumber : 1;
            if(!product.isValid()){
                return;
            }

            // Stock, purchase limit and the 9999 cap are checked in that order against the
            // increased count. Any failure shows a toast and keeps the current count.
            int count = product.getCount() + addNumber;
            if (product.getStock() > -1 && count > product.getStock()) {
                ToastUtils.showToast(context, context.getString(R.string.activity_cart_no_more));
                return;
            }

            if (product.isLimitBuy() && count > product.getLimitBuyNumber()) {
                String toastText = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                toastText = PriceFormat.appendUnit(context, toastText, product.getUnit());
                ToastUtils.showToast(context, toastText);
                return;
            }

            if (count > 9999) {
                String toastText = context.getString(R.string.limit_buy_max);
                toastText = PriceFormat.appendUnit(context, toastText, product.getUnit());
                ToastUtils.showToast(context, toastText);
                return;
            }
            product.setCount(count);
            // The plus path passes true as the third updateCount argument, where the minus and
            // picker paths pass false. As elsewhere, the local count is set first.
            ProductApi.getInstance().updateCount(product.getObjectId(), count, true, new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    recalculate(false);
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtils.showError(context, e);
                }
            });
        }
    }

    /**
     * 购物车变化后重新计算结果的回调
     */
    public interface CartChangeListener {
        /**
         * Called with the first block result of a recalculation. calcPostCost is true after a row
         * is deleted and false after check or count changes.
         */
        void onBlockChanged(BlockResult blockResult, boolean calcPostCost);
    }

    /**
     * Looks up every row view once, when the holder is created. Each id must exist in the cart
     * product layout, or the matching field is null and binding fails.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        CheckBox checkBox;
        ImageView productImage;
        TextView titleText;
        TextView tipText;
        TextView priceText;
        TextView originalPriceText;
        ImageButton minusButton;
        TextView countText;
        TextView attrText;
        TextView labelText;
        TextView limitBuyText;
        ImageButton addButton;
        LinearLayout countLayout;
        /**
         * Visible only in read-only mode, where it shows the count in place of the plus and minus
         * controls.
         */
        TextView packageNumText;

        public CartViewHolder(View view) {
            super(view);
            rootView = view;
            checkBox = view.findViewById(R.id.checkbox);
            productImage = view.findViewById(R.id.product_image);
            titleText = view.findViewById(R.id.product_title);
            tipText = view.findViewById(R.id.product_tip);
            priceText = view.findViewById(R.id.product_price);
            originalPriceText = view.findViewById(R.id.product_original_price);
            minusButton = view.findViewById(R.id.minus_btn);
            countText = view.findViewById(R.id.product_count);
            attrText = view.findViewById(R.id.product_attr);
            labelText = view.findViewById(R.id.product_label);
            limitBuyText = view.findViewById(R.id.product_limit_buy);
            addButton = view.findViewById(R.id.add_btn);
            countLayout = view.findViewById(R.id.buy_count_layout);
            packageNumText = view.findViewById(R.id.package_product_num);
        }
    }
}
