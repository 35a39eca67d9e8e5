/*
 * Binds Product data into the views of a reused RecyclerView row and is driven by the
 * RecyclerView.Adapter passed in as callback, which it notifies so rows rebind. bindItem picks
 * between two layouts: a legacy layout with countdowns and group-buy avatars while a flash sale or
 * group buy is live, and a configurable custom layout otherwise. bindSimpleItem, bindBottomItem
 * and bindCompactItem fill smaller cells with an image, a title and the right price. Display
 * switches come from app resources, the constructor and
 * setImageWidth/setWideImage/setQuickCartEnabled, which should be called before binding. Cart taps
 * fetch the product through ProductApi and pass it to ProductPurchaseHelper, and two shared flags
 * throttle those requests.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.PriceCalculator;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ScreenUtils;
import com.ixdelin.mobile.module.common.utils.ShareUtils;
import com.ixdelin.mobile.module.common.utils.TextHighlighter;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Not an adapter itself: it is a binding helper that one adapter creates and calls from its own
 * bind methods, so its settings and throttle flags are shared by every row of that list.
 */
public class ProductListAdapter {

    /**
     * Used for resources, inflation, image loading and starting activities; when it is a
     * SearchActivity, taps on search results are routed to it instead of opening the detail
     * screen.
     */
    private Context context;
    /**
     * Read once from the show_fast_cart integer resource (1 means on); quick-cart controls appear
     * only when this and quickCartEnabled are both true.
     */
    private boolean showFastCart = false;
    /**
     * Per-list switch, false unless set by the three-argument constructor or setQuickCartEnabled;
     * changes take effect on the next bind.
     */
    private boolean quickCartEnabled = false;
    /**
     * 4dp converted to pixels, applied as left and right padding to titles and prices only when
     * ScreenUtils reports layout style 2.
     */
    private int padding;
    /**
     * Half the screen width in pixels, used as the image height in wide mode; the legacy layout
     * subtracts a further 10dp.
     */
    private int halfWidth;
    /**
     * Width passed to the image URL builders; stays 0 until setImageWidth is called.
     */
    private int imageWidth;
    /**
     * The owning adapter, notified after a countdown ends or a cart count changes so the affected
     * rows are rebound from the updated Product.
     */
    private RecyclerView.Adapter callback;
    /**
     * When true, a product's wide picture is preferred over its cover icon if it has one, and the
     * legacy and custom images get a fixed height.
     */
    private boolean wideImage = false;
    /**
     * Member level from ConfigManager, or -1 when the stored value is not an Integer; a value of 0
     * or less counts as no qualifying level in the legacy label check.
     */
    private int userLevel = -1;
    /**
     * Appended as the uid query parameter of share links when not empty.
     */
    private String userId;

    /**
     * Kept only to read how many units of a product are in the cart for the count stepper; the add
     * and decrease requests build their own helper.
     */
    private ProductPurchaseHelper cartManager;

    /**
     * Throttle for addToCart, shared across all rows: while set, a tap on any row's add control is
     * ignored. Cleared one second after a successful fetch or at once on failure.
     */
    private boolean addingToCart = false;
    /**
     * Same throttle as addingToCart, but for decreaseCartCount, so an add and a decrease can run
     * at the same time.
     */
    private boolean updatingCart = false;

    /**
     * Reads the resource flag, screen metrics, member level and user id once, so later changes to
     * them are not seen by this instance.
     */
    public ProductListAdapter(Context context, RecyclerView.Adapter callback) {
        this.context = context;
        padding = PriceFormat.dpToPx(this.context, 4);
        halfWidth = PriceFormat.getScreenWidth(this.context) / 2;
        this.callback = callback;
        this.showFastCart = this.context.getResources().getInteger(R.integer.show_fast_cart) == 1;

        cartManager = new ProductPurchaseHelper(context);

        // The level is looked up under the keys "level" and "id"; a null or non-Integer result
        // keeps the -1 default.
        Object levelId = ConfigManager.getInstance().getValue(context, "level", "id");
        if (levelId instanceof Integer) {
            userLevel = (Integer) levelId;
        }
        userId = ConfigManager.getInstance().getUserId(context);
    }

    /**
     * Same as the two-argument form, with quick cart turned on or off from the start.
     */
    public ProductListAdapter(Context context, RecyclerView.Adapter callback, boolean quickCartEnabled) {
        this(context, callback);
        this.quickCartEnabled = quickCartEnabled;
    }

    /**
     * Treats marketingType as four bit flags and shows one label per set bit, in this order: 8
     * full reduction, 4 discount, 2 voucher, 1 gift. For example, 5 gives binary "101", padded to
     * "0101", so the discount and gift labels are shown. The mapping holds for 0 to 15, since only
     * the leading four characters are read.
     */
    private void renderActiveLabels(LinearLayout container, int marketingType) {
        container.removeAllViews();

        // Zero means no promotion: the container is left empty, and this is how callers clear
        // labels from a reused row.
        if (marketingType == 0) return;

        String binary = Integer.toBinaryString(marketingType);
        int len = binary.length();
        // Left-pads with zeros so that each position always stands for the same flag; without
        // padding, 1 would be read as "1" and the substring calls below would fail.
        if (len < 4) {
            for (int i = 0; i < 4 - len; i++) {
                binary = "0" + binary;
            }
        }

        container.removeAllViews();

        ArrayList<String> labels = new ArrayList<>();

        String index4 = binary.substring(0, 1);
        if (index4.equals("1")) {
            labels.add(context.getString(R.string.active_item_label_full_reduction));
        }

        String index3 = binary.substring(1, 2);
        if (index3.equals("1")) {
            labels.add(context.getString(R.string.active_item_label_discount));
        }

        String index2 = binary.substring(2, 3);
        if (index2.equals("1")) {
            labels.add(context.getString(R.string.active_label_voucher));
        }

        String index1 = binary.substring(3, 4);
        if (index1.equals("1")) {
            labels.add(context.getString(R.string.active_label_gift));
        }

        // Each label is inflated without attaching and then added, so the layout parameters come
        // from the container while the order matches the flag order above.
        for (String label : labels) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, container, false);
            view.setText(label);
            container.addView(view);
        }
    }

    /**
     * Shows free-form product tags in the same pill layout as the active labels, recoloured with
     * the minor text colour and a custom background. A null or empty list hides the container
     * rather than leaving an empty strip.
     */
    private void renderTags(LinearLayout container, List<String> tags) {
        container.removeAllViews();

        if (tags == null || tags.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        for (String tag : tags) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, container, false);
            view.setText(tag);
            view.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            view.setBackgroundResource(R.drawable.bg_tag_custom);
            container.addView(view);
        }
    }

    /**
     * Fills the legacy layout, which bindItem uses only while a flash sale or group buy is live.
     * Each promotional branch sets its own price, timer or avatars and returns early. A sale that
     * has ended falls through to the regular member price at the end.
     */
    private void bindLegacyItem(final ProductViewHolder holder, final Product product, final boolean isSearch) {
        // In wide mode the image is forced to half the screen width minus 10dp tall; the layout
        // parameters are changed in place, so the row keeps that height on later binds.
        if (wideImage) {
            holder.productImage.getLayoutParams().height = halfWidth - PriceFormat.dpToPx(context, 10);
        }
        // The wide picture is used only when wide mode is on and the product has one; otherwise
        // the cover icon is loaded. Passing 0 as the height leaves it to the URL builder.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlBuilder.buildImageUrl(context, product.getWidePic(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage);
        } else {
            ImageLoader.with(context).load(ImageUrlBuilder.buildImageUrl(context, product.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage);
        }
        // Hidden up front; only the regular-price path at the end shows earnings again through
        // showEarning.
        holder.productEarning.setVisibility(View.GONE);
        holder.productTitle.setText(product.getTitle());
        // In a search list hosted by SearchActivity the tap selects the product there; everywhere
        // else it opens ProductDetailActivity with the product id under the "id" extra.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            }
        });

        // Rows are recycled, so the sales count and cart area are made visible again here before
        // the promotional branches hide them.
        holder.productSellCount.setVisibility(View.VISIBLE);
        if (holder.cartLayout != null) {
            holder.cartLayout.setVisibility(View.VISIBLE);
        }
        holder.productLabel.setVisibility(View.VISIBLE);
        // Subscript codes 1 to 5 select the badge text and colour; any other value, including 0,
        // hides the badge.
        switch (product.getSubscript()) {
            case 1:
                holder.productLabel.setText(R.string.product_subscript_hot);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.productLabel.setText(R.string.product_subscript_panic);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.productLabel.setText(R.string.product_subscript_recommend);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.productLabel.setText(R.string.product_subscript_special);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.productLabel.setText(R.string.product_prepare_stock);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.productLabel.setVisibility(View.GONE);
                break;
        }

        // Active labels are shown only if the flash-sale switch is on, the promotion type is 3,
        // and at least one of these holds: distribution profits display is off, the benefit is
        // below 1, or the user level is 0 or less. Otherwise passing 0 clears them.
        if (product.isPanicSwitch() && product.getPromotionType() == 3 && (context.getResources().getInteger(R.integer.show_distribution_profits) == 0
                || product.getDistributionBenefits() < 1 || userLevel <= 0)) {
            renderActiveLabels(holder.activeContainer, product.getMarketingType());
        } else {
            renderActiveLabels(holder.activeContainer, 0);
        }

        // Reset the flash-sale button to hidden with its normal background, so that a disabled
        // look from a sold-out row does not carry over to the next product bound into this holder.
        if (holder.panicAttendButton != null) {
            holder.panicAttendButton.setVisibility(View.GONE);
            holder.panicAttendButton.setBackgroundResource(R.drawable.btn_normal_panic);
        }

        // The promotion type picks the branch: 0 is a flash sale timed by the device clock, 1 and
        // 2 are group buys timed by the product's serverTime; other types go straight to the
        // regular price.
        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 0:
                    if (holder.panicAttendButton != null) {
                        holder.panicAttendButton.setBackgroundResource(R.drawable.btn_normal_panic);
                        holder.panicAttendButton.setText(R.string.bbc_panic_go_buy);
                        holder.panicAttendButton.setVisibility(View.VISIBLE);
                    }
                    //已结束，不显示抢购
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        // During a live or upcoming sale, the sales count and cart area give way
                        // to the timer and the sale price.
                        holder.productSellCount.setVisibility(View.GONE);
                        if (holder.cartLayout != null) {
                            holder.cartLayout.setVisibility(View.GONE);
                        }
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getPanicPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        holder.timerLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.limitBuyLabel.setVisibility(View.VISIBLE);
                        // Before panicBegin the row shows a start notice; from then until panicEnd
                        // it shows the remaining sale time.
                        if (System.currentTimeMillis() < product.getPanicBegin()) {
                            //即将开始，未知
                            holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_start);
                            // More than 24 hours away, the row shows whole days rounded up instead
                            // of a ticking clock. For example, 25 hours left gives 25/24 ≈ 1.04,
                            // which rounds up to 2 days. The first occurrence of that number in
                            // the formatted text is highlighted.
                            if (product.getPanicBegin() - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
                                //大于24小时
                                int day = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String content = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day);
                                int start = content.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(TextHighlighter.highlight(context, content, R.color.panic_color, start, start + String.valueOf(day).length()));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                //设置文案
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                                //显示倒计时
                                holder.countdownView.setVisibility(View.VISIBLE);
                                // The countdown runs for the milliseconds left until the start,
                                // measured against the device clock at bind time.
                                holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                                // When the start is reached, the status is set to 1 and the whole
                                // list is rebound; by then the clock is past panicBegin, so this
                                // row rebinds into the in-progress branch.
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        product.setPanicStatus(1);
                                        callback.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            //进行中
                            holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
                            // Same day-or-clock choice as above, measured to panicEnd; for
                            // example, 30 hours left shows 2 days and 23 hours shows a live
                            // countdown.
                            if (product.getPanicEnd() - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
                                //大于24小时
                                int day = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String content = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day);
                                int start = content.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(TextHighlighter.highlight(context, content, R.color.panic_color, start, start + String.valueOf(day).length()));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                //设置文案
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                                //显示倒计时
                                holder.countdownView.setVisibility(View.VISIBLE);
                                holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                                // At the end of the sale the status becomes 2, so on the full
                                // rebind bindItem no longer sees a live sale and moves this row to
                                // the custom layout at the regular price.
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        product.setPanicStatus(2);
                                        callback.notifyDataSetChanged();
                                    }
                                });
                            }
                            // A live sale with no stock left keeps the button but turns it into a
                            // disabled, sold-out button; the background is reset again at the next
                            // bind.
                            if (product.getPanicCount() == 0) {
                                if (holder.panicAttendButton != null) {
                                    holder.panicAttendButton.setBackgroundResource(R.drawable.btn_disable);
                                    holder.panicAttendButton.setText(R.string.product_list_panic_btn_no_stock);
                                }
                            }
                        }
                        // Skips the regular-price tail so the sale price and hidden cart area stay
                        // as set.
                        return;
                    }
                    // Ended sale: leave the switch and fall through to the regular price.
                    break;
                case 1:
                case 2:
                    // Group buys compare against serverTime stored on the product rather than the
                    // device clock, so the checks here agree with bindItem whatever the phone's
                    // clock says.
                    if (product.getServerTime() < product.getGroupEnd()) {
                        holder.productSellCount.setVisibility(View.GONE);
                        if (holder.cartLayout != null) {
                            holder.cartLayout.setVisibility(View.GONE);
                        }
                        //显示团购价格
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getGroupPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        holder.limitBuyLabel.setVisibility(View.GONE);
                        // Once the group has started, the timer gives way to the join area;
                        // otherwise a countdown to the start is shown.
                        if (product.getGroupBegin() < product.getServerTime()) {
                            //已经开始，显示拼团信息
                            holder.timerLayout.setVisibility(View.GONE);
                            holder.groupLayout.setVisibility(View.VISIBLE);
                            //显示拼团用户头像
                            holder.groupMember1.setVisibility(View.GONE);
                            holder.groupMember2.setVisibility(View.GONE);
                            if (product.getGroupMems() != null) {
                                if (product.getGroupMems().size() > 0) {
                                    holder.groupMember1.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getGroupMems().get(0).getIcon(), 40, 40)).useCache(true).placeholder(R.mipmap.ic_user).circleCrop().into(holder.groupMember1);
                                }
                                if (product.getGroupMems().size() > 1) {
                                    holder.groupMember2.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getGroupMems().get(1).getIcon(), 40, 40)).useCache(true).placeholder(R.mipmap.ic_user).circleCrop().into(holder.groupMember2);
                                }
                            }
                            //马上参团
                            holder.groupPurchaseGo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", product.getId());
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            //还没开始，显示开始倒计时
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);
                            // The day count works as for flash sales, but uses a different
                            // highlight colour and the server-time difference.
                            if (product.getGroupBegin() - product.getServerTime() > 24 * 60 * 60 * 1000) {
                                //大于24小时
                                int day = (int) Math.ceil((product.getGroupBegin() - product.getServerTime()) / (24 * 60 * 60 * 1000.0));
                                String content = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), day);
                                int start = content.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(TextHighlighter.highlight(context, content, R.color.text_color_high_light, start, start + String.valueOf(day).length()));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                //设置文案
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_group_start);
                                //显示倒计时
                                holder.countdownView.setVisibility(View.VISIBLE);
                                holder.countdownView.start(product.getGroupBegin() - product.getServerTime());
                                // Because serverTime is stored on the product and does not advance
                                // here, at the end of the countdown it is moved 1000 ms past
                                // groupBegin so the full rebind takes the already-started branch.
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        //手动更改ServerTime大于GroupBegin
                                        product.setServerTime(product.getGroupBegin() + 1000L);
                                        callback.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // Skips the regular-price tail while the group buy is live.
                        return;
                    }
                    //拼团已结束
                default:
                    // Group buys past groupEnd fall through to here from the case above and join
                    // types without a promotion at the regular price.
                    break;
            }

        }
        // The regular price is the member price worked out from the product's member price map and
        // base price, in member-price style, with distribution earnings shown by showEarning.
        long memberPrice = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(memberPrice)));
        PriceFormat.formatPriceText(holder.productPrice);
        PriceFormat.applyMemberPriceStyle(holder.productPrice);
        PriceFormat.showEarning(holder.productEarning, product.getDistributionBenefits());
        // All promotional areas are hidden, since a recycled holder may still show them from a
        // previous product.
        holder.timerLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyLabel.setVisibility(View.GONE);
        // The displayed sales figure is the base (seeded) count plus the real sale count; for
        // example, 100 and 23 are formatted as 123.
        holder.productSellCount.setText(String.format(context.getString(R.string.product_sell_count), PriceFormat.formatSaleCount(product.getBaseSaleCount() + product.getSaleCount())));
        // Only layouts that contain the fast-cart icon get the control; both the icon and viewCart
        // share one listener that adds the product with no follow-up callback.
        if (holder.fastCartIcon != null) {
            if (showFastCart && quickCartEnabled) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToCart(product.getId(), null);
                    }
                };
                holder.fastCartIcon.setOnClickListener(listener);
                holder.viewCart.setOnClickListener(listener);
                holder.fastCartIcon.setVisibility(View.VISIBLE);
                holder.viewCart.setVisibility(View.VISIBLE);
            } else {
                holder.fastCartIcon.setVisibility(View.GONE);
                holder.viewCart.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Throttled add-to-cart: it fetches the current product by id and gives it to a new
     * ProductPurchaseHelper. With no listener the helper only binds the product; with one, the
     * caller is told when the purchase completes so it can rebind the row.
     */
    private void addToCart(String id, final ProductPurchaseHelper.OnPurchaseListener listener) {
        // A second tap, on any row, while a request is pending or within its one-second cool-down,
        // is dropped rather than queued.
        if (addingToCart) return;

        addingToCart = true;
        ProductApi.getInstance().getProduct(id, new ApiCallbacks.ResponseCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                if (listener == null) {
                    purchaseHelper.bindProduct(product);
                } else {
                    purchaseHelper.bindProductWithListener(product, listener);
                }
                // The flag stays set for one more second after success to absorb quick repeat
                // taps. new Handler() binds to the looper of the thread that calls onSuccess, so
                // that thread must have one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addingToCart = false;
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the flag is cleared at once so the user can retry straight away.
                addingToCart = false;
            }
        });
    }

    /**
     * Throttled decrease that mirrors addToCart using updatingCart. A null listener does nothing
     * with the fetched product, yet the flag is still held for the one-second cool-down.
     */
    private void decreaseCartCount(String id, final ProductPurchaseHelper.OnCartUpdateListener listener) {
        if (updatingCart) return;

        updatingCart = true;
        ProductApi.getInstance().getProduct(id, new ApiCallbacks.ResponseCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                if (listener != null) {
                    purchaseHelper.decreaseCartCount(product, listener);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatingCart = false;
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable e) {
                updatingCart = false;
            }
        });
    }

    /**
     * Fills the configurable layout. Resource flags choose which extras appear: tags, the
     * after-price slot, original price, points deduction, comment rate, sales count, badge, and
     * either a share button or quick-cart controls. position is stored so cart callbacks can
     * refresh just this row.
     */
    private void bindCustomItem(final ProductViewHolder holder, final Product product, final boolean isSearch, final int position) {
        if (wideImage) {
            // Here the wide-mode height is a full half of the screen width, with no 10dp trimmed
            // off, unlike the legacy layout.
            holder.productImageCustom.getLayoutParams().height = halfWidth;
        }
        // Wide pictures are requested with a height of 150, while cover icons pass 0 for the
        // height.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImageCustom);
        } else {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImageCustom);
        }

        holder.productTitleCustom.setText(product.getTitle());
        // With showProductTag off the tag row is just hidden; otherwise renderTags hides it for
        // products with no tags.
        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            holder.tagLayoutCustom.setVisibility(View.GONE);
        } else {
            renderTags(holder.tagLayoutCustom, product.getTag());
        }
        //显示会员价
        long memberPrice = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());
        // The same memberPrice is reused below as the base of the points deduction.
        holder.productPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(memberPrice)));
        PriceFormat.formatPriceText(holder.productPriceCustom);
        PriceFormat.applyMemberPriceStyle(holder.productPriceCustom);
        // All three after-price slots are hidden first; the afterPrice resource then shows at most
        // one: 1 active labels, 2 earnings, 3 the unit suffix. Any other value leaves all three
        // hidden.
        holder.productEarningCustom.setVisibility(View.GONE);
        holder.productUnitCustom.setVisibility(View.GONE);
        holder.activeContainerCustom.setVisibility(View.GONE);
        switch (context.getResources().getInteger(R.integer.afterPrice)) {
            case 1:
                holder.activeContainerCustom.setVisibility(View.VISIBLE);
                // Unlike the legacy layout, labels here depend only on the flash-sale switch and
                // promotion type 3, not on benefits or user level.
                if (product.isPanicSwitch() && product.getPromotionType() == 3) {
                    renderActiveLabels(holder.activeContainerCustom, product.getMarketingType());
                } else {
                    renderActiveLabels(holder.activeContainerCustom, 0);
                }
                break;
            case 2:
                PriceFormat.showEarning(holder.productEarningCustom, product.getDistributionBenefits());
                break;
            case 3:
                if (TextUtils.isEmpty(product.getUnit())) {
                    holder.productUnitCustom.setVisibility(View.GONE);
                } else {
                    holder.productUnitCustom.setVisibility(View.VISIBLE);
                    // The unit is shown right after the price, so a unit of "kg" reads as " / kg".
                    holder.productUnitCustom.setText(" / " + product.getUnit());
                }
                break;
        }

        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            holder.productOriginalPriceCustom.setVisibility(View.VISIBLE);
            holder.productOriginalPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getOriginalPrice())));
            // The strike-through flag is added to the existing paint flags rather than replacing
            // them, so other flags on the view are kept.
            holder.productOriginalPriceCustom.setPaintFlags(holder.productOriginalPriceCustom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceFormat.formatPriceText(holder.productOriginalPriceCustom);
        } else {
            holder.productOriginalPriceCustom.setVisibility(View.GONE);
        }

        // The deduction is shown only if the feature is on, the product allows points exchange and
        // the exchange scale is above 0.
        if (context.getResources().getBoolean(R.bool.showPointDeduction) && product.isIntegralExchangePermit() && product.getIntegralExchangeScale() > 0) {
            holder.productPrivilegeCustom.setVisibility(View.VISIBLE);
            // The deduction is memberPrice times the scale over 100 in long arithmetic, so
            // fractions are dropped: 1999 with scale 10 gives 19990/100 = 199.
            holder.productPrivilegeCustom.setText(String.format(context.getString(R.string.product_item_custom_deduction), PriceFormat.formatPrice(memberPrice * product.getIntegralExchangeScale() / 100)));
            PriceFormat.formatDeductionText(holder.productPrivilegeCustom);
        } else {
            holder.productPrivilegeCustom.setVisibility(View.GONE);
        }

        if (context.getResources().getInteger(R.integer.showCommentStyle) == 1) {
            holder.productCommentCustom.setVisibility(View.VISIBLE);
            // goodScale is taken as a fraction and cut to a whole percent: 0.987 gives 98, shown
            // as "98%" next to the comment count.
            int percent = (int) (product.getGoodScale() * 100);
            holder.productCommentCustom.setText(String.format(context.getString(R.string.product_item_custom_comment), product.getCommentNum(), percent + "%"));
        } else {
            holder.productCommentCustom.setVisibility(View.GONE);
        }

        if (context.getResources().getBoolean(R.bool.hideProductSales)) {
            holder.productSellCountCustom.setVisibility(View.GONE);
        } else {
            holder.productSellCountCustom.setVisibility(View.VISIBLE);
            // Same base-plus-real sales figure as in the legacy layout.
            holder.productSellCountCustom.setText(String.format(context.getString(R.string.product_sell_count), PriceFormat.formatSaleCount(product.getBaseSaleCount() + product.getSaleCount())));
        }
        // Same routing as the legacy row click: select in SearchActivity for search results,
        // otherwise open the detail screen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            }
        };
        holder.rootView.setOnClickListener(listener);
        holder.productLabelCustom.setVisibility(View.VISIBLE);
        // Same subscript-to-badge mapping as the legacy layout, applied to the custom badge view.
        switch (product.getSubscript()) {
            case 1:
                holder.productLabelCustom.setText(R.string.product_subscript_hot);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.productLabelCustom.setText(R.string.product_subscript_panic);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.productLabelCustom.setText(R.string.product_subscript_recommend);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.productLabelCustom.setText(R.string.product_subscript_special);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.productLabelCustom.setText(R.string.product_prepare_stock);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.productLabelCustom.setVisibility(View.GONE);
                break;
        }

        // For products with a benefit of at least 1, and when the share button is enabled, the
        // share-to-earn button takes the place of both quick-cart controls.
        if (context.getResources().getBoolean(R.bool.showShareProfitsButton) && product.getDistributionBenefits() >= 1) {
            holder.shareEarnButton.setVisibility(View.VISIBLE);
            holder.fastCartIconCustom.setVisibility(View.GONE);
            holder.productCountLayout.setVisibility(View.GONE);
            holder.shareEarnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String share_content = product.getTitle();
                    // Two share targets are built: a mini-program page path with the product id as
                    // its parameter, and a web URL of the share host plus /product/id. The web URL
                    // carries ?uid=<userId> when a user id is known, for example
                    // /product/42?uid=7.
                    String wechatUrl = ShareUtils.buildMiniProgramPath(context, "/pages/b2c/product/detail/index", "product/" + product.getId());
                    String share_url = ShareUtils.getShareHost(context) + "/product/" + product.getId();
                    if (!TextUtils.isEmpty(userId)) {
                        share_url += "?uid=" + userId;
                    }
                    ShareUtils.share(context, new ShareContent.Builder()
                            .title(share_content)
                            .desc(product.getDescription())
                            .earning(product.getDistributionBenefits())
                            .picUrl(TextUtils.isEmpty(product.getCoverIcon()) ? null : product.getCoverIcon())
                            .shareUrl(share_url)
                            .circleShare(true)
                            .circleShareType(4)
                            .circleShareId(product.getId())
                            .copyToShare(true)
                            .miniProgramPath(wechatUrl)
                            .build());
                }
            });
        } else {
            holder.shareEarnButton.setVisibility(View.GONE);
            // Quick-cart controls need both the resource flag and this list's switch;
            // quickCartStyle 0 gives a single add icon, and any other value gives a
            // minus/count/plus stepper.
            if (showFastCart && quickCartEnabled) {
                if (context.getResources().getInteger(R.integer.quickCartStyle) == 0) {
                    holder.productCountLayout.setVisibility(View.GONE);
                    if (holder.fastCartIconCustom != null) {
                        View.OnClickListener fastCartListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToCart(product.getId(), null);
                            }
                        };
                        holder.fastCartIconCustom.setOnClickListener(fastCartListener);
                        holder.fastCartIconCustom.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.fastCartIconCustom.setVisibility(View.GONE);
                    holder.productCountLayout.setVisibility(View.VISIBLE);
                    // The cart count is looked up by the product id parsed as an integer, so ids
                    // must be numeric here; Integer.valueOf throws NumberFormatException
                    // otherwise.
                    int count = cartManager.getCartCountByProduct(Integer.valueOf(product.getId()));
                    // With nothing in the cart only the plus button shows; once the count is above
                    // 0 the minus button and the number appear too.
                    if (count > 0) {
                        holder.productCountMinus.setVisibility(View.VISIBLE);
                        holder.productCountNumber.setVisibility(View.VISIBLE);
                        holder.productCountNumber.setText(String.valueOf(count));
                    } else {
                        holder.productCountMinus.setVisibility(View.GONE);
                        holder.productCountNumber.setVisibility(View.GONE);
                    }

                    // The bind-time position is stored on the button and read back when the
                    // purchase completes, so only this row is rebound and the new count is read
                    // from cartManager.
                    holder.productCountAdd.setTag(position);
                    holder.productCountAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            addToCart(product.getId(), new ProductPurchaseHelper.OnPurchaseListener() {
                                @Override
                                public void onPurchased() {
                                    // The tag is read when the callback fires, not when the
                                    // listener is created, so it is the position from the last
                                    // bind of this holder.
                                    callback.notifyItemChanged((int) v.getTag());
                                }
                            });
                        }
                    });
                    // The decrease mirrors the plus button: the bind-time position is tagged and
                    // used to refresh only this row once the cart update is reported.
                    holder.productCountMinus.setTag(position);
                    holder.productCountMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            decreaseCartCount(product.getId(), new ProductPurchaseHelper.OnCartUpdateListener() {
                                @Override
                                public void onCartUpdated() {
                                    callback.notifyItemChanged((int) v.getTag());
                                }
                            });
                        }
                    });
                }
            } else {
                holder.fastCartIconCustom.setVisibility(View.GONE);
                holder.productCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Call before binding; images bound earlier keep the URL built from the old width, and 0 is
     * passed until this is set.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Fills the top cell of a row with an image, title and one price. The price is the live
     * flash-sale or group price if there is one, otherwise the member price. The early returns
     * skip the member-price styling, and this cell has no timers or cart controls.
     */
    public void bindSimpleItem(final ProductViewHolder holder, final Product product) {
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage);
        } else {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage);
        }
        // Layout style 2 adds side padding to the title and price; other styles leave whatever
        // padding the views already have.
        if (ScreenUtils.getLayoutStyle() == 2) {
            holder.productTitle.setPadding(padding, 0, padding, 0);
            holder.productPrice.setPadding(padding, 0, padding, 0);
        }
        holder.productTitle.setText(product.getTitle());
        holder.productTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });

        //显示 会员价
        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 0:
                    // Same live-sale test as bindItem, so this cell's price agrees with the main
                    // list.
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getPanicPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (product.getServerTime() < product.getGroupEnd()) {
                        //显示团购价格
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getGroupPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        return;
                    }
                // A group buy past groupEnd falls through here to the member price.
                default:
                    break;
            }
        }

        long memberPrice = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());

        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(memberPrice)));
        PriceFormat.formatPriceText(holder.productPrice);
        PriceFormat.applyMemberPriceStyle(holder.productPrice);
    }

    /**
     * Shortcut for non-search lists, so taps always open the detail screen.
     */
    public void bindItemAt(final ProductViewHolder holder, final Product product, int position) {
        bindItem(holder, product, false, position);
    }

    /**
     * Chooses the layout and delegates. A flash sale counts as live when its status is not 2 and
     * the device clock is before panicEnd; a group buy (type 1 or 2) counts as live while
     * serverTime is before groupEnd. For example, a type-0 product with status 1 and panicEnd an
     * hour ahead gets the legacy layout; once its countdown sets status 2, the rebind switches it
     * to the custom one.
     */
    public void bindItem(final ProductViewHolder holder, final Product product, final boolean isSearch, int position) {
        //是否有抢购，拼团
        boolean supportRush = false;
        if (product.isPanicSwitch()) {
            if (product.getPromotionType() == 0 && 2 != product.getPanicStatus()
                    && System.currentTimeMillis() < product.getPanicEnd()) {
                supportRush = true;
            }
            if (product.getPromotionType() == 1 || product.getPromotionType() == 2) {
                if (product.getServerTime() < product.getGroupEnd()) {
                    supportRush = true;
                }
            }
        }
        //有抢购和拼团，用旧版布局，否则用新版布局
        if (supportRush) {
            // Only one of the two layouts is visible at a time; both live in the same holder, so
            // each bind must set both visibilities.
            holder.layoutOld.setVisibility(View.VISIBLE);
            holder.layoutCustom.setVisibility(View.GONE);
            bindLegacyItem(holder, product, isSearch);
        } else {
            holder.layoutOld.setVisibility(View.GONE);
            holder.layoutCustom.setVisibility(View.VISIBLE);
            bindCustomItem(holder, product, isSearch, position);
        }
    }

    /**
     * Affects only rows bound after the call; the owning adapter must rebind to update visible
     * rows.
     */
    public void setQuickCartEnabled(boolean quickCartEnabled) {
        this.quickCartEnabled = quickCartEnabled;
    }

    /**
     * Fills the bottom cell, using the second set of holder views, with the same price rules as
     * bindSimpleItem. A null product hides the whole bottom cell so nothing from a recycled row
     * shows.
     */
    public void bindBottomItem(ProductViewHolder holder, final Product product) {
        if (product == null) {
            holder.productBottom.setVisibility(View.GONE);
            return;
        } else {
            holder.productBottom.setVisibility(View.VISIBLE);
        }
        // Bottom cells use the same wide-or-cover image choice as the top cell but never change
        // the image height.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage2);
        } else {
            ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage2);
        }
        if (ScreenUtils.getLayoutStyle() == 2) {
            holder.productTitle2.setPadding(padding, 0, padding, 0);
            holder.productPrice2.setPadding(padding, 0, padding, 0);
        }
        holder.productTitle2.setText(product.getTitle());
        holder.productBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });

        //显示 会员价
        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 0:
                    // Live flash sale: show the sale price and stop, without member-price styling.
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getPanicPrice())));
                        PriceFormat.formatPriceText(holder.productPrice2);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (product.getServerTime() < product.getGroupEnd()) {
                        //显示团购价格
                        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getGroupPrice())));
                        PriceFormat.formatPriceText(holder.productPrice2);
                        return;
                    }
                // Ended group buys fall through here to the member price.
                default:
                    break;
            }
        }

        long memberPrice = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());

        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(memberPrice)));
        PriceFormat.formatPriceText(holder.productPrice2);
        PriceFormat.applyMemberPriceStyle(holder.productPrice2);
    }

    /**
     * Affects image choice and, in the legacy and custom layouts, image height at the next bind;
     * rows already shown keep their current images.
     */
    public void setWideImage(boolean wideImage) {
        this.wideImage = wideImage;
    }

    /**
     * A plainer top-cell fill: always the cover icon and no padding change for layout style 2, but
     * the same live-promotion price rules as bindSimpleItem.
     */
    public void bindCompactItem(ProductViewHolder holder, final Product product) {
        ImageLoader.with(context).load(ImageUrlBuilder.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).useCache(true).error(R.mipmap.def_item).into(holder.productImage);
        holder.productTitle.setText(product.getTitle());
        holder.productTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });

        //显示 会员价
        if (product.isPanicSwitch()) {
            // Same price rules as bindSimpleItem: live sale or group price with an early return,
            // otherwise the member price.
            switch (product.getPromotionType()) {
                case 0:
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getPanicPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (product.getServerTime() < product.getGroupEnd()) {
                        //显示团购价格
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(product.getGroupPrice())));
                        PriceFormat.formatPriceText(holder.productPrice);
                        return;
                    }
                default:
                    break;
            }
        }

        long memberPrice = PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());

        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceFormat.formatPrice(memberPrice)));
        PriceFormat.formatPriceText(holder.productPrice);
        PriceFormat.applyMemberPriceStyle(holder.productPrice);
    }

    /**
     * Holds views for every layout this class binds. findViewById returns null for ids that the
     * inflated layout does not contain, which is why cartLayout, fastCartIcon, panicAttendButton
     * and fastCartIconCustom are null-checked before use.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        /**
         * These two containers are switched by bindItem, so exactly one of them is visible for a
         * given product.
         */
        View layoutOld;
        View layoutCustom;

        ImageView productImage;
        TextView productLabel;
        TextView productTitle;
        TextView productPrice;
        TextView productEarning;
        TextView productSellCount;
        RelativeLayout cartLayout;
        ImageView fastCartIcon;

        TextView limitBuyLabel;
        LinearLayout timerLayout;
        LinearLayout activeContainer;

        TextView timerLabel;
        CountdownView countdownView;

        View groupLayout;
        ImageView groupMember1;
        ImageView groupMember2;
        TextView groupPurchaseGo;
        TextView panicAttendButton;

        View viewCart;

        /**
         * Views of the bottom cell filled by bindBottomItem; productTop and productBottom are the
         * clickable cells of the simple and bottom binds.
         */
        ImageView productImage2;
        TextView productTitle2;
        TextView productPrice2;
        View productTop;
        View productBottom;

        /**
         * Views of the configurable layout filled by bindCustomItem, including the share button
         * and the plus/minus count stepper.
         */
        ImageView productImageCustom;
        TextView productTitleCustom;
        LinearLayout tagLayoutCustom;
        TextView productPriceCustom;
        TextView productEarningCustom;
        TextView productUnitCustom;
        LinearLayout activeContainerCustom;
        TextView productOriginalPriceCustom;
        TextView productPrivilegeCustom;
        TextView productCommentCustom;
        TextView productSellCountCustom;
        ImageView fastCartIconCustom;
        TextView productLabelCustom;
        View clickLayout;
        TextView shareEarnButton;
        View productCountLayout;
        TextView productCountNumber;
        ImageButton productCountMinus;
        ImageButton productCountAdd;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // rootView is the whole item, and the legacy and custom binds attach the row click to
            // it.
            rootView = itemView;

            layoutOld = itemView.findViewById(R.id.layout_old);
            layoutCustom = itemView.findViewById(R.id.layout_custom);

            productImage = itemView.findViewById(R.id.product_image);
            productLabel = itemView.findViewById(R.id.product_label);
            productTitle = itemView.findViewById(R.id.product_title);
            productPrice = itemView.findViewById(R.id.product_price);
            productEarning = itemView.findViewById(R.id.product_earning);
            productSellCount = itemView.findViewById(R.id.product_sell_count);
            cartLayout = itemView.findViewById(R.id.rl_sell_cart);
            fastCartIcon = itemView.findViewById(R.id.iv_fast_cart);


            limitBuyLabel = itemView.findViewById(R.id.limit_buy);
            timerLayout = itemView.findViewById(R.id.timer_layout);
            activeContainer = itemView.findViewById(R.id.active_container);

            timerLabel = itemView.findViewById(R.id.timer_label);
            countdownView = itemView.findViewById(R.id.timer_countdown);

            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = itemView.findViewById(R.id.group_member1);
            groupMember2 = itemView.findViewById(R.id.group_member2);
            groupPurchaseGo = itemView.findViewById(R.id.group_purchase_go);
            panicAttendButton = itemView.findViewById(R.id.panic_attend);

            viewCart = itemView.findViewById(R.id.view_cart);

            productImage2 = itemView.findViewById(R.id.product_image2);
            productTitle2 = itemView.findViewById(R.id.product_title2);
            productPrice2 = itemView.findViewById(R.id.product_price2);
            productTop = itemView.findViewById(R.id.product_top);
            productBottom = itemView.findViewById(R.id.product_bottom);

            productImageCustom = itemView.findViewById(R.id.product_image_custom);
            productTitleCustom = itemView.findViewById(R.id.product_title_custom);
            tagLayoutCustom = itemView.findViewById(R.id.tag_layout_custom);
            productPriceCustom = itemView.findViewById(R.id.product_price_custom);
            productEarningCustom = itemView.findViewById(R.id.product_earning_custom);
            productUnitCustom = itemView.findViewById(R.id.product_unit_custom);
            activeContainerCustom = itemView.findViewById(R.id.active_container_custom);
            productOriginalPriceCustom = itemView.findViewById(R.id.product_original_price_custom);
            productPrivilegeCustom = itemView.findViewById(R.id.product_privilege_custom);
            productCommentCustom = itemView.findViewById(R.id.product_comment_custom);
            productSellCountCustom = itemView.findViewById(R.id.product_sell_count_custom);
            fastCartIconCustom = itemView.findViewById(R.id.iv_fast_cart_custom);
            productLabelCustom = itemView.findViewById(R.id.product_label_custom);
            clickLayout = itemView.findViewById(R.id.click_layout);
            shareEarnButton = itemView.findViewById(R.id.share_earn_btn);
            productCountLayout = itemView.findViewById(R.id.product_count_layout);
            productCountNumber = itemView.findViewById(R.id.product_count_number);
            productCountMinus = itemView.findViewById(R.id.product_count_minus);
            productCountAdd = itemView.findViewById(R.id.product_count_add);
        }
    }
}
