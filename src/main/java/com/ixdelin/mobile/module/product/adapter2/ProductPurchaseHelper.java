/*
 * Drives buying one product, from picking attributes and a quantity to adding it to the cart or
 * going straight to order confirmation. bindProduct stores the product and clamps its minimum and
 * step counts. It then either opens a bottom dialog where selections update the shared fields
 * (attrTextList, attrContentList, selectedIndexes, selectedAttrs, count), or, for a product with
 * no attribute combinations, checks the limits and adds to the cart at once. checkCanAddToCart
 * gates each add or buy against login, member level, panic-sale, stock, limit-buy and payment
 * rules. buildProductData and buildPostedProducts turn the shared fields into request objects.
 * After a server answer, the local cart cache in CartCacheManager is updated and the cart screens
 * are told to refresh.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.CartCacheManager;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.CachedProduct;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.LoginHelper;
import com.ixdelin.mobile.module.common.utils.NumberInputDialog;
import com.ixdelin.mobile.module.common.utils.PriceCalculator;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.common.widget.FlowLayout;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.GiftAdapter;
import com.ixdelin.mobile.module.product.adapter.GiftGroupAdapter;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.fragments.CartFragment;
import com.ixdelin.mobile.module.product.fragments.ProductCategoryFragment;
import com.ixdelin.mobile.module.product.fragments.ProductFragment;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.VipDiscount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one purchase at a time. bindProduct or decreaseCartCount must set product
 * before any private method runs, since nearly all of them dereference it. The dialog and refresh
 * paths cast context to Activity or AppCompatActivity.
 */
public class ProductPurchaseHelper {

    /**
     * Used for resources, toasts, dialogs and starting activities. showPurchaseDialog casts it to
     * Activity, so the dialog path needs an Activity context.
     */
    private Context context;
    /**
     * Null until bindProduct or decreaseCartCount assigns it; bindProduct stops early when given
     * null.
     */
    private Product product;
    /**
     * The member's level, built in the constructor from the configured level id and compared with
     * the product's allowed levels in checkCanAddToCart.
     */
    private Level level;      //当前等级

    /**
     * Both are clamped to at least 1 by bindProduct. setQuantity accepts only minBuyNumber + k ×
     * addNumber, so with min 2 and step 3 the valid counts are 2, 5, 8 and so on.
     */
    private int minBuyNumber;
    private int addNumber;
    /**
     * The quantity being bought. bindProduct starts it at minBuyNumber, or at addNumber when a
     * matching cart line already exists.
     */
    private int count;
    /**
     * True from the end of initAttrs until the end of showPurchaseDialog. While it is true,
     * checkCanAddToCart lets a selected combination with zero stock pass instead of showing the
     * no-stock toast.
     */
    private boolean attrsReady;

    /**
     * One entry per attribute dimension, holding the chosen value text or the marker "noSelected".
     * The list is compared against combinations in getSelectedAttrIds and updateAttrEnabled.
     */
    private ArrayList<String> attrTextList = new ArrayList<>();
    /**
     * Parallel to attrTextList. Each entry is "dimension name:value", or "" when the dimension is
     * cleared; joined, it becomes the attribute description sent with the order.
     */
    private ArrayList<String> attrContentList = new ArrayList<>();
    /**
     * Parallel to attrTextList. Each entry is the child index of the chosen view in that
     * dimension's flow row, or -1 when cleared; addAttrFlow reads it to pre-select a value.
     */
    private ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * picUrls and picTexts are parallel lists passed to the image slide viewer. Index 0 is the
     * product cover with a default caption, followed by each combination that has its own image.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> picTexts = new ArrayList<>();
    /**
     * Views of the purchase dialog. They stay null until showPurchaseDialog finds them, which is
     * why refreshPriceAndStock checks some of them for null.
     */
    private ImageView productImage, productImage2;
    private TextView priceText, stockText, attrText, countText;
    /**
     * The combination whose values equal attrTextList, or null when nothing matches. Every call to
     * getSelectedAttrIds resets and recomputes it.
     */
    private ProductAttrs selectedAttrs;
    /**
     * Receives the attribute rows first and the quantity row last. updateAttrEnabled relies on the
     * attribute rows being children 0 and 1.
     */
    private LinearLayout attrContainer;
    /**
     * The localized subscript label chosen in bindProduct; it is copied into ProductData.setLabel.
     */
    private String subscriptLabel;
    /**
     * Called after a successful add to the cart; set only through bindProductWithListener.
     */
    private OnPurchaseListener purchaseListener;
    /**
     * Whether a panic sale applies. bindProduct sets it before showing the dialog, and
     * checkCanAddToCart recomputes it from the product's panic fields each time it runs.
     */
    private boolean panicActive;
    /**
     * The object id of the first promotion returned by loadPromotion. The answer is asynchronous,
     * so it may still be null when the user acts. When non-empty, it sets offer type 3 and
     * triggers the gift lookup in the buy path.
     */
    private String specialOfferId;
    /**
     * hasVipDiscount and memberDiscountId come from loadVipDiscount. They are used only when
     * specialOfferId is empty, giving offer type 4.
     */
    private boolean hasVipDiscount;
    private String memberDiscountId;

    /**
     * Only reads the configured member level; no product is bound yet.
     */
    public ProductPurchaseHelper(Context context) {
        this.context = context;
        panicActive = false;
        // Only an Integer value greater than 0 is applied to level. Any other value, or a missing
        // one, leaves a Level with its default id.
        Object levelId = ConfigManager.getInstance().getValue(context, "level", "id");
        int id = -1;
        if (levelId instanceof Integer)
            id = (Integer) levelId;
        if (this.level == null)
            this.level = new Level();
        if (id > 0) {
            this.level.setId(id);
        }
    }

    /**
     * Counts checked gift products across all groups, skipping groups whose product list is null
     * or empty. For example, groups with 2 and 1 checked products give 3. The result fills the
     * "already fetched" label of the gift sheet.
     */
    private int countCheckedGifts(List<Gift> gifts) {
        int count = 0;
        for (Gift gift : gifts) {
            if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                for (Gift.GiftProduct product : gift.getGiftProducts()) {
                    if (product.isChecked()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds the order line for one checked gift product: a single unit, flagged as a gift under
     * the promotion id, with offer type 3. It takes the freight id of the bound main product, so
     * product must already be set.
     */
    private ProductData createGiftProductData(Gift.GiftProduct giftProduct, String specialOfferObjectId) {
        ProductData productData = new ProductData();
        productData.setGift(true);
        productData.setGiftId(giftProduct.getId());
        productData.setSpecialOfferId(specialOfferObjectId);
        productData.setImageUrl(giftProduct.getProductCoverIcon());
        productData.setCustomAttrKey(giftProduct.getProductSpec());
        productData.setLimitBuyNumber(giftProduct.getLimit());
        productData.setId(String.valueOf(giftProduct.getProductId()));
        productData.setStock(giftProduct.getStock());
        productData.setTitle(giftProduct.getProductTitle());
        productData.setUnit(giftProduct.getUnit());
        productData.setAttrContent(giftProduct.getProductSpecDesc());
        // Gift lines carry no freight id of their own here, so the main product's freight id is
        // reused.
        productData.setFreightId(product.getFreightId());
        productData.setValid(true);
        productData.setCount(1);
        productData.setSpecialOfferType(3);
        return productData;
    }

    /**
     * Converts an order back into cart lines for posting. Gift items are skipped. Returns an empty
     * list when the order has no items; the order itself must not be null.
     */
    public static ArrayList<PostedProduct> getPostedProducts(Order order) {
        ArrayList<PostedProduct> products = new ArrayList<>();
        if (order.getItems() == null) return products;
        for (Item item : order.getItems()) {
            if (!item.isGift()) {
                PostedProduct postedProduct = new PostedProduct();
                postedProduct.setProductId(item.getProductId());
                // A null or empty attribute key becomes "", and the attribute text is set only
                // when the item has one.
                postedProduct.setCustomAttrKey((item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) ? item.getCustomAttrKey() : "");
                if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
                    postedProduct.setAttrText(item.getCustomAttrInfo());
                }
                postedProduct.setCount(item.getCount());
                postedProduct.setPrice(item.getPrice());
                postedProduct.setTitle(item.getTitle());
                postedProduct.setProductIcon(item.getCoverIcon());
                postedProduct.setSpecialOfferType(item.getSpecialOfferType());
                postedProduct.setMasterProduct(item.isMasterProduct());
                postedProduct.setSpecialOfferId(item.getSpecialOfferId());
                // Only lines that are not the package's master product carry the order's activity
                // package fee.
                if (!item.isMasterProduct()) {
                    postedProduct.setActivityPackagePrice(order.getActivityPackageFee());
                }
                products.add(postedProduct);
            }
        }

        return products;
    }

    /**
     * Checks that every distinct product of an order still exists on the server before calling the
     * listener. Validity is judged by how many products come back, not by which ones.
     */
    public static void validateOrderProducts(final Context context,
                                             Order order,
                                             final OnProductsValidListener listener) {
        // Nothing happens without an order, items or listener; on network failure the error is
        // shown and the listener is not called.
        if (order == null || order.getItems() == null || listener == null) return;
        // Duplicates are removed so the count check compares distinct products. Items with ids 5,
        // 5 and 7 give [5, 7], so two results are needed to pass.
        final ArrayList<Integer> productIds = new ArrayList<>();
        for (Item item : order.getItems()) {
            if (!productIds.contains(item.getProductId())) {
                productIds.add(item.getProductId());
            }
        }
        ProductApi.getInstance().getProductsByIds(productIds, new ApiCallbacks.ResponseCallback<MaxResponse<Product>>() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(context, e);
            }

            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                if (productMaxResponse != null && productMaxResponse.getResults() != null) {
                    // With the ids [5, 7], two or more results pass. One result shows the "some
                    // products not valid" toast, and zero results, or a null response, show the
                    // "products not valid" toast.
                    if (productMaxResponse.getResults().size() >= productIds.size()) {
                        listener.onProductsValid();//校验通过
                    } else {
                        if (productMaxResponse.getResults().size() != 0) {
                            ToastUtils.showToast(context, R.string.add_cart_some_products_not_valid);
                        } else {
                            ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                        }
                    }
                } else {
                    ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                }
            }
        });
    }

    /**
     * Adds the selectable row for one attribute dimension; index is that dimension's position in
     * the parallel selection lists. attrContainer must be set and selectedIndexes must have an
     * entry at index before this runs, as showPurchaseDialog and initAttrs arrange.
     */
    private void addAttrFlow(CustomAttr customAttrs, final int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the row gets its real layout parameters only when
        // attrContainer.addView adds it.
        LinearLayout attrFlow = (LinearLayout) inflater.inflate(R.layout.mproduct_view_flow, null);
        TextView attrTag = attrFlow.findViewById(R.id.flow_title);
        attrTag.setText(customAttrs.getText());

        final FlowLayout flowLayout = attrFlow.findViewById(R.id.flow_layout);
        for (ProductAttrValue attrValue : customAttrs.getVal()) {
            TextView attrView = (TextView) inflater.inflate(R.layout.mproduct_view_attr, flowLayout, false);
            attrView.setText(attrValue.getVal());

            // Each value view toggles its dimension's selection. Afterwards the combination,
            // price, stock and enabled states are recomputed in that order, since
            // updateAttrEnabled reads the updated attrTextList.
            attrView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the chosen value clears the dimension: text becomes "noSelected",
                    // content becomes "" and the index -1. With any dimension cleared,
                    // getSelectedAttrIds finds no combination and selectedAttrs becomes null.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        attrTextList.set(index, "noSelected");
                        attrContentList.set(index, "");
                        selectedIndexes.set(index, -1);
                    } else {
                        // Only one value per row can be selected, so every sibling is deselected
                        // before the tapped view is marked.
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            flowLayout.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        attrTextList.set(index, ((TextView) v).getText().toString());
                        attrContentList.set(index, customAttrs.getText() + ":" + ((TextView) v).getText().toString());
                        selectedIndexes.set(index, flowLayout.indexOfChild(v));
                    }
                    // The returned id string is not needed here; the call is made to refresh
                    // selectedAttrs before price and stock are redrawn.
                    getSelectedAttrIds();
                    refreshPriceAndStock();
                    countText.setText(String.valueOf(count));
                    updateAttrEnabled();
                }
            });
            flowLayout.addView(attrView);
        }

        // Marks the initial choice. initAttrs seeds index 0, so the first value of each row
        // appears selected when the dialog opens.
        if (selectedIndexes.get(index) > -1) {
            flowLayout.getChildAt(selectedIndexes.get(index)).setSelected(true);
        }
        attrContainer.addView(attrFlow);
    }

    /**
     * Prepares a package block for caching: every line gets offer type 5, and the master line is
     * moved to the front. [A, M, B] becomes [M, A, B]; with several masters, the last one found is
     * moved.
     */
    private void moveMasterProductFirst(CartBlock cartBlock) {
        CartProductItem masterProduct = null;
        for (CartProductItem product : cartBlock.getProducts()) {
            product.setSpecialOfferType(5);
            if (product.isMasterProduct()) {
                masterProduct = product;
            }
        }
        if (masterProduct != null) {
            cartBlock.getProducts().remove(masterProduct);
            cartBlock.getProducts().add(0, masterProduct);
        }
    }

    /**
     * Starts order confirmation with the bought product at position 0, followed by the chosen gift
     * lines. Check type 3 means the quantity already in the cart is not added to count during the
     * limit checks.
     */
    private void startOrderConfirm(ArrayList<ProductData> products) {
        if (!checkCanAddToCart(3)) return;
        ProductData currentProduct = buildProductData(count);
        // The current product is built only after the checks pass, so it reflects the dialog's
        // latest count and combination.
        products.add(0, currentProduct);
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("product_data_list", products);
        context.startActivity(intent);
    }

    /**
     * Shows a bottom sheet for picking promotion gifts and does nothing for a null or empty list.
     * totalAmount is the order value computed in the buy path, and a negative value hides the
     * bottom bar.
     */
    private void showGiftDialog(final List<Gift> gifts, final String specialOfferId, final int totalAmount) {
        if (gifts != null && !gifts.isEmpty()) {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.mproduct_bottom_sheet_gift, null);
            final TextView fetchedNum = view.findViewById(R.id.fetched_num);
            TextView confirm = view.findViewById(R.id.confirm);
            TextView goToBuy = view.findViewById(R.id.goto_buy);
            goToBuy.setVisibility(View.GONE);
            RecyclerView groupRV = view.findViewById(R.id.group_recycler_view);
            // A negative total hides the sheet's bottom layout.
            if (totalAmount < 0) {
                view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
            // The adapter receives the total and the gift groups. Its check callback recounts
            // checked products across all groups to refresh the label.
            GiftGroupAdapter adapter = new GiftGroupAdapter(totalAmount, gifts, null, new GiftAdapter.OnGiftCheckedListener() {
                @Override
                public void onCheckedChanged() {
                    fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
                }
            });
            groupRV.setAdapter(adapter);
            groupRV.setLayoutManager(new LinearLayoutManager(context));
            // Sets the label once before any change, so it shows the gifts already checked when
            // the sheet opens.
            fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));

            // Confirm collects every checked gift product across all groups, in group order, and
            // hands them to startOrderConfirm. That method runs the purchase checks again before
            // leaving the screen.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ProductData> products = new ArrayList<>();
                    for (Gift gift : gifts) {
                        if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                            for (Gift.GiftProduct giftProduct : gift.getGiftProducts()) {
                                if (giftProduct.isChecked()) {
                                    products.add(createGiftProductData(giftProduct, specialOfferId));
                                }
                            }
                        }
                    }
                    startOrderConfirm(products);
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Decides whether a fast cart detail is shown for an offer type. The resource string lists the
     * enabled types as digits: with "135", types 1, 3 and 5 return true and type 2 returns false.
     * An empty string, or any type outside 1–5, returns false.
     */
    public static boolean shouldShowCartDetail(Context context, int specialOfferType) {
        String show = context.getResources().getString(R.string.show_fast_cart_detail);
        if (TextUtils.isEmpty(show)) {
            return false;
        }
        int type;
        // Types outside 1 to 5 return false before the digit lookup; since every accepted type is
        // a single digit, contains matches exactly one character.
        switch (specialOfferType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            default:
                return false;
        }
        // A substring test: type 3 matches any configured string containing the character 3.
        return show.contains(String.valueOf(type));
    }

    /**
     * Finds the first cached line for the same product id whose attribute key equals the server
     * line's key. A server line with a null key matches the first cached line of that product.
     */
    private CachedProduct findCachedProduct(CartProductItem productItem) {
        List<CachedProduct> cachedProducts = CartCacheManager.getInstance().getCachedProducts();
        for (CachedProduct cachedProduct : cachedProducts) {
            if (cachedProduct.getProductId() == productItem.getProductId()) {
                // The null check comes first, so a server line with a null key matches any cached
                // line of that product.
                if (productItem.getCustomAttrKey() == null || productItem.getCustomAttrKey().equals(cachedProduct.getCustomAttrKey())) {
                    return cachedProduct;
                }
            }
        }
        return null;
    }

    /**
     * Lines already cached get the server's count; only new lines are passed to saveCachedProducts.
     */
    private void saveCartBlocks(List<CartBlock> cartBlocks) {
        // Merge step for a cart load. Existing cached objects are updated in place, and only lines
        // not found in the cache go to saveCachedProducts. Cached lines absent from the server
        // answer are not touched here.
        List<CachedProduct> toInsert = new ArrayList<>();
        for (CartBlock block : cartBlocks) {
            for (CartProductItem product : block.getProducts()) {
                CachedProduct cp = findCachedProduct(product);
                if (cp == null) {
                    toInsert.add(cartItemToCachedProduct(product));
                } else {
                    cp.setCount(product.getCount());
                }
            }
        }
        // Called even when toInsert is empty, after the in-place count updates.
        CartCacheManager.getInstance().saveCachedProducts(toInsert);
    }

    /**
     * Fetches member discounts for the product in the background. On success, only the first
     * discount's id is kept; a failure or an empty list clears hasVipDiscount. Requests built
     * before the answer arrives use the previous values.
     */
    private void loadVipDiscount() {
        ProductApi.getInstance().getVipDiscounts(product.getId(), new ApiCallbacks.ResponseCallback<List<VipDiscount>>() {
            @Override
            public void onFail(Throwable e) {
                hasVipDiscount = false;
            }

            @Override
            public void onSuccess(List<VipDiscount> vipDiscounts) {
                if (vipDiscounts != null && vipDiscounts.size() > 0) {
                    hasVipDiscount = true;
                    // Only the first discount's id is stored; buildProductData and
                    // buildPostedProducts send it as the offer id for type 4.
                    memberDiscountId = vipDiscounts.get(0).getMemberDiscountId();
                } else {
                    hasVipDiscount = false;
                }
            }
        });
    }

    /**
     * Gates every add and buy. It returns false after showing the reason, and true when the
     * quantity may proceed. cartBlockType 1 adds the quantity already cached for this product and
     * combination to count, while 3 checks count alone. For example, 3 cached plus 2 selected are
     * checked as 5 for an add, but as 2 for a direct buy.
     */
    private boolean checkCanAddToCart(int cartBlockType) {
        // Guests are shown the login screen and stopped here. Members get a fresh helper that
        // reloads the cart in the background; the checks below do not wait for it and read the
        // cache as it is now.
        if (ConfigManager.getInstance().isGuest(context)) {
            LoginHelper.showLogin(context);
            return false;
        } else {
            ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
            helper.loadCartBlocks();
        }
        // When the product defines attribute dimensions but the current values match no
        // combination, the tip lists the dimensions still to choose, or the chosen values.
        if (selectedAttrs == null && product.getCustomAttr() != null && !product.getCustomAttr().isEmpty()) {
            ToastUtils.showText(context, getAttrTip());
            return false;
        }

        // A panic sale is live only if its switch is on, promotion type is 0, panic status is not
        // 2, panic stock is positive and the current time is before the end time. The begin time
        // is checked separately below.
        long current = System.currentTimeMillis();
        panicActive = product.isPanicSwitch() &&
                product.getPromotionType() == 0 &&
                product.getPanicStatus() != 2 &&
                product.getPanicCount() > 0 &&
                current < product.getPanicEnd();

        CachedProduct cached = findSelectedCachedProduct();
        // This local count shadows the field, so adding the cached quantity does not change the
        // dialog's displayed count.
        int count = this.count;

        // Only non-direct checks include the quantity already in the cart, because an add
        // increases that cart line.
        if (cached != null && cartBlockType != 3) {
            count += cached.getCount();
        }

        // 等级系统
        boolean levelAllow = true;
        // The level gate applies only when the product lists levels and its level switch is on.
        // Otherwise every member passes.
        if (product.hasLevels() && product.isLevelSwitch()) {
            levelAllow = level == null ? false : product.contain(level);
        }

        if (!levelAllow) {
            // The resource integer chooses between a dialog with a button that opens the level
            // purchase screen and a plain notice. In both cases the check fails.
            if (context.getResources().getInteger(R.integer.member_level_buy_available) == 1) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText()))
                        .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent launchIntent = new Intent();
                                // The target is a URI built from the app id resource plus a fixed
                                // path, sent with a custom action; an activity must handle that
                                // action and scheme.
                                launchIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                launchIntent.setAction("ixdelin.action.goto");
                                context.startActivity(launchIntent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText()))
                        .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                        .show();
            }
            return false;
        } else if (panicActive &&
                product.getPanicCount() > 0 &&
                System.currentTimeMillis() > product.getPanicBegin()) {
            // During a started panic sale, only panic stock and the per-user limit apply. With
            // panic count 10 and per-user limit 3, a count of 4 shows the limit toast, and 11
            // shows the "no more" toast.
            if (count <= product.getPanicCount()) {
                // A per-user limit of 0 is no limit, as in setQuantity and the dialog's limit text.
                if (product.getSingleUserLimitCount() <= 0 || count <= product.getSingleUserLimitCount()) {

                } else {
                    ToastUtils.showText(context, PriceFormat.formatUnit(context,
                            String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount()),
                            product.getUnit()));
                    return false;
                }
            } else {
                ToastUtils.showToast(context, R.string.activity_cart_no_more);
                return false;
            }
        } else {
            // With stock control on, a selected combination is checked against its own stock and a
            // plain product against product stock. The limit-buy cap is checked only once the
            // count fits in stock, and applies whenever isLimitBuy is true, whatever the number.
            if (product.getStockControl() == 1) {
                if (selectedAttrs != null) {
                    if (selectedAttrs.getStock() != 0) {
                        if (count <= selectedAttrs.getStock()) {
                            if (product.isLimitBuy() &&
                                    (count > product.getLimitBuyNumber())) {
                                ToastUtils.showText(context, PriceFormat.formatUnit(context,
                                        String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber()),
                                        product.getUnit()));
                                return false;
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.activity_cart_no_more);
                            return false;
                        }
                    } else {
                        // A combination with zero stock is refused only when attrsReady is false.
                        // While initAttrs has run and the dialog has not finished opening, it
                        // passes.
                        if (!attrsReady) {
                            ToastUtils.showToast(context, R.string.product_no_stock);
                            return false;
                        }
                    }
                } else {
                    // Without a selected combination, zero product stock is refused outright.
                    if (product.getStock() != 0) {
                        if (count <= product.getStock()) {
                            if (product.isLimitBuy() &&
                                    (count > product.getLimitBuyNumber())) {
                                ToastUtils.showText(context, PriceFormat.formatUnit(context,
                                        String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber()),
                                        product.getUnit()));
                                return false;
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.activity_cart_no_more);
                            return false;
                        }
                    } else {
                        ToastUtils.showToast(context, R.string.product_no_stock);
                        return false;
                    }
                }
            } else {
                // With stock control off, only the limit-buy cap applies.
                if (product.isLimitBuy() &&
                        (count > product.getLimitBuyNumber())) {
                    ToastUtils.showText(context, PriceFormat.formatUnit(context,
                            String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber()),
                            product.getUnit()));
                    return false;
                }
            }
        }

        // Refused only when both payment resources are 0 and the product cannot be paid fully with
        // points, that is when point exchange is not permitted or its scale is not 100.
        if (context.getResources().getInteger(R.integer.pay_on_line) == 0 &&
                context.getResources().getInteger(R.integer.pay_on_delivery) == 0 &&
                (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100)) {
            //不支持在线支付,不支持货到付款,不支持100%积分抵扣
            ToastUtils.showToast(context, R.string.activity_cart_not_support_integral);
            return false;
        }

        // A cap of 9999 applies after all other checks and also covers the cached quantity added
        // above.
        if (count > 9999) {
            ToastUtils.showText(context, PriceFormat.formatUnit(context, context.getString(R.string.limit_buy_max), product.getUnit()));
            return false;
        }
        return true;
    }

    /**
     * Fetches promotions in the background and keeps the first one's object id. A failure, or an
     * empty answer, leaves specialOfferId as it was.
     */
    private void loadPromotion() {
        ProductApi.getInstance().getPromotions(product.getId(), new ApiCallbacks.ResponseCallback<List<Promotion>>() {
            @Override
            public void onFail(Throwable e) {

            }

            @Override
            public void onSuccess(List<Promotion> promotions) {
                if (promotions != null && promotions.size() > 0) {
                    // Only the first promotion is used, both for the gift lookup and as the offer
                    // id of type 3.
                    specialOfferId = promotions.get(0).getSpecialOfferObjectId();
                }
            }
        });
    }

    /**
     * Applies a quantity typed in or reached with the + button. A value that breaks a rule shows a
     * toast and leaves count and countText as they were. Unlike checkCanAddToCart, the quantity
     * already in the cart is not added here.
     */
    private void setQuantity(int changeTo) {
        // The 9999 cap is checked before the step rule.
        if (changeTo > 9999) {
            ToastUtils.showText(context, PriceFormat.formatUnit(context, context.getString(R.string.limit_buy_max), product.getUnit()));
            return;
        }
        // Values below the minimum fall to the else branch and only show the minimum/step toast.
        if (changeTo >= minBuyNumber) {
            // With min 2 and step 3, 8 passes because (8 − 2) % 3 is 0, while 6 is refused because
            // the remainder is 1.
            if ((changeTo - minBuyNumber) % addNumber != 0) {
                ToastUtils.showText(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                return;
            }
            // count is assigned before the limit checks, so each failing branch must restore
            // previous before returning.
            int previous = count;
            count = changeTo;
            if (panicActive && product.getPanicCount() > 0 &&
                    System.currentTimeMillis() > product.getPanicBegin()) {
                if (count > product.getPanicCount()) {
                    // On an over-limit result count goes back to its previous value, the one
                    // countText still shows.
                    count = previous;
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                    return;
                } else {
                    if (product.getSingleUserLimitCount() > 0 &&
                            count > product.getSingleUserLimitCount()) {
                        count = previous;
                        ToastUtils.showText(context, PriceFormat.formatUnit(context, String.format(
                                context.getString(R.string.toast_limit_buy),
                                product.getSingleUserLimitCount()),
                                product.getUnit()));
                        return;
                    }
                }
            } else {
                // With stock control on, the limit is the selected combination's stock, or product
                // stock when nothing matches.
                if (product.getStockControl() == 1) {
                    if (count > (selectedAttrs == null ? product.getStock() : selectedAttrs.getStock())) {
                        count = previous;
                        ToastUtils.showToast(context, R.string.activity_cart_no_more);
                        return;
                    }
                }
                // Unlike checkCanAddToCart, a limit-buy number of 0 does not cap the count here.
                if (product.isLimitBuy() && (product.getLimitBuyNumber() > 0) &&
                        (count > product.getLimitBuyNumber())) {
                    count = previous;
                    ToastUtils.showText(context, PriceFormat.formatUnit(context, String.format(
                            context.getString(R.string.toast_limit_buy),
                            product.getLimitBuyNumber()),
                            product.getUnit()));
                    return;
                }
            }
            // countText is written only when every check passes.
            countText.setText(String.valueOf(count));
        } else {
            // Values below the minimum are refused with the same minimum/step toast.
            ToastUtils.showText(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
        }
    }

    /**
     * Returns every cached line of the product, whatever its attribute key; an empty list when
     * there is none.
     */
    private List<CachedProduct> findCachedProductsById(int id) {
        List<CachedProduct> cachedProducts = new ArrayList<>();
        List<CachedProduct> list = CartCacheManager.getInstance().getCachedProducts();
        for (CachedProduct cachedProduct : list) {
            if (cachedProduct.getProductId() == id) {
                cachedProducts.add(cachedProduct);
            }
        }
        return cachedProducts;
    }

    // 初始化规格参数
    private void initAttrs() {
        // Seeds the selection from the first combination: each of its values counts as chosen,
        // with flow index 0 and a "name:value" content, where names come from getCustomAttr by
        // position. getCustomAttr needs at least as many entries as that combination has values.
        // Returns without touching any state when the product has no combinations.
        ArrayList<ProductAttrs> attrsList = product.getCustomAttrs();
        if (attrsList == null || attrsList.isEmpty())
            return;
        // j walks the dimension list in step with the first combination's values.
        int j = 0;
        for (String firstAttText : attrsList.get(0).getAttrs()) {
            selectedIndexes.add(0);
            attrTextList.add(firstAttText);
            attrContentList.add(product.getCustomAttr().get(j++).getText() + ":" + firstAttText);
        }
        ToastUtils.log("attrTextList : " + attrTextList);
        ToastUtils.log("attrContentList : " + attrContentList);
        // The picture lists are rebuilt from scratch on each call, unlike the selection lists,
        // which are appended to.
        picUrls.clear();
        picTexts.clear();
        picUrls.add(product.getCoverIcon());
        picTexts.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
        // Only combinations with a non-empty image add a picture. Its caption is the combination's
        // values, each quoted and followed by a space, so ["Red", "L"] gives "\"Red\" \"L\" ".
        for (ProductAttrs attrsItem : attrsList) {
            if (!TextUtils.isEmpty(attrsItem.getImage())) {
                picUrls.add(attrsItem.getImage());
                if (attrsItem.getAttrs() != null && attrsItem.getAttrs().size() > 0) {
                    String text = "";
                    for (String attr : attrsItem.getAttrs()) {
                        text += "\"" + attr + "\" ";
                    }
                    picTexts.add(text);
                } else {
                    picTexts.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                }
            }
        }

        // Set before the final lookup so the freshly seeded selection resolves into selectedAttrs
        // right away.
        attrsReady = true;
        getSelectedAttrIds();
    }

    /**
     * Finds the combination equal to the current attrTextList, stores it in selectedAttrs and
     * returns its ids joined with dots, so ids ["12", "34"] give "12.34". Returns "" and leaves
     * selectedAttrs null when nothing is selected, the product has no combinations or nothing
     * matches.
     */
    private String getSelectedAttrIds() {
        // Reset first, so every early return leaves selectedAttrs null.
        selectedAttrs = null;
        String text = "";
        if (attrTextList.isEmpty()) {
            return "";
        }
        for (String attr : attrTextList) {
            text += attr + ",";

        }
        // The comma-joined text built above is only logged.
        if (product.getCustomAttrs() == null || product.getCustomAttrs().size() == 0) {
            return "";
        }
        text = text.substring(0, text.length() - 1);
        ProductAttrs newAttrs = new ProductAttrs();
        newAttrs.setAttrs(attrTextList);
        ToastUtils.log("text : " + text);
        String attrIds = "";
        // indexOf compares with ProductAttrs.equals, so matching depends on how that class
        // compares its attribute lists. Any "noSelected" entry prevents a match with real values.
        int index = product.getCustomAttrs().indexOf(newAttrs);

        // A failed lookup returns -1, which takes this exit.
        if (index < 0 || index >= product.getCustomAttrs().size())
            return "";
        selectedAttrs = product.getCustomAttrs().get(index);
        ToastUtils.log("selectedAttrs : " + selectedAttrs);
        // Each id gets a trailing dot, and the final substring drops the last one.
        for (String id : selectedAttrs.getIds()) {
            attrIds += id + ".";
        }
        return attrIds.substring(0, attrIds.length() - 1);
    }

    /**
     * Builds and shows the attribute and quantity dialog. The views are looked up and assigned to
     * the fields before refreshPriceAndStock and addAttrFlow, which write into them. Each button
     * dismisses the dialog after starting its action.
     */
    private void showPurchaseDialog() {
        Dialog dialog = new Dialog(context, R.style.smart_dialog);
        dialog.setContentView(R.layout.mproduct_layout_property_chose);
        // addToCart runs its own checks and network call; the dialog closes right away, whether
        // the add succeeds or not.
        dialog.findViewById(R.id.dialog_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
                dialog.dismiss();
            }
        });
        // The buy button asks guests to log in only when fast registration is off. Otherwise it
        // goes to buyNow, directly or after the gift lookup.
        dialog.findViewById(R.id.dialog_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fast registration on, a guest continues to the gift lookup or buyNow, and
                // checkCanAddToCart then sends the guest to login.
                if (context.getResources().getInteger(R.integer.fast_register) != 1 &&
                        ConfigManager.getInstance().isGuest(context)) {
                    LoginHelper.showLogin(context);
                } else {
                    // A gift lookup runs only when a promotion id has arrived. Its request carries
                    // the count, the member price of the selected combination (or of the product)
                    // and the product id.
                    if (!TextUtils.isEmpty(specialOfferId)) {
                        ProductCalcData productCalcData = new ProductCalcData();
                        productCalcData.setCount(count);
                        productCalcData.setPrice(selectedAttrs != null
                                ? PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), selectedAttrs.getPrice())
                                : PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice()));
                        productCalcData.setProductId(Integer.valueOf(product.getId()));
                        // The total is the count times that member price, cast to int, so any
                        // fraction is dropped. This value is what the gift sheet receives.
                        final int totalAmount = (int) (productCalcData.getCount() * productCalcData.getPrice());
                        ProductApi.getInstance().getGifts(productCalcData, new ApiCallbacks.ResponseCallback<List<Gift>>() {
                            @Override
                            public void onFail(Throwable e) {
                                buyNow();
                            }

                            @Override
                            public void onSuccess(List<Gift> gifts) {
                                if (gifts == null || gifts.isEmpty()) {
                                    buyNow();
                                } else {
                                    // Groups without gift products are dropped. A failed request,
                                    // an empty answer or no remaining group falls back to buyNow.
                                    List<Gift> validGifts = new ArrayList<>();
                                    for (Gift gift : gifts) {
                                        if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                                            validGifts.add(gift);
                                        }
                                    }
                                    if (validGifts.isEmpty()) {
                                        buyNow();
                                    } else {
                                        showGiftDialog(validGifts, specialOfferId, totalAmount);
                                    }
                                }
                            }
                        });
                    } else {
                        buyNow();
                    }
                }
                // The dialog is dismissed as soon as the gift request is sent, so the gift sheet
                // or order screen opens after it closes.
                dialog.dismiss();
            }
        });

        productImage = dialog.findViewById(R.id.dialog_product_image);
        productImage2 = dialog.findViewById(R.id.dialog_product_image2);
        priceText = dialog.findViewById(R.id.dialog_product_price);
        stockText = dialog.findViewById(R.id.dialog_stock_control);
        attrText = dialog.findViewById(R.id.dialog_attr);
        // Opens the slide viewer at the selected combination's image, with a shared-element
        // transition from the dialog image. This needs an Activity context.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成效果转场动画
                int i = selectedAttrs != null ? picUrls.indexOf(selectedAttrs.getImage()) : 0;
                // indexOf gives -1 when the combination's image is not in picUrls, for example
                // when it is empty, so the viewer opens at the cover instead.
                if (i < 0) {
                    i = 0;
                }
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", picUrls);
                intent.putStringArrayListExtra("texts", picTexts);
                intent.putExtra("show_number", true);
                intent.putExtra("position", i);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, productImage, context.getString(R.string.slide_image_transition_name));
                ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
            }
        });

        // Runs now that priceText, stockText, attrText and both image views are assigned;
        // countText is not assigned until the quantity row below.
        refreshPriceAndStock();
        // Rows are added in dimension order, so row i of the container belongs to dimension i of
        // getCustomAttr and to entry i of the selection lists.
        attrContainer = dialog.findViewById(R.id.dialog_flow_container);
        int i = 0;
        // getCustomAttr must be non-null here; bindProduct opens the dialog only when the product
        // has combinations.
        for (CustomAttr attrs : product.getCustomAttr()) {
            addAttrFlow(attrs, i++);
        }
        // Runs after all attribute rows exist, because it reads flow rows by container position.
        updateAttrEnabled();

        // The quantity row is added after the attribute rows, so it comes last in the container.
        RelativeLayout numberLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mproduct_view_flow_count, null);
        ImageButton minus = numberLayout.findViewById(R.id.minus_btn);
        ImageButton add = numberLayout.findViewById(R.id.add_btn);
        countText = numberLayout.findViewById(R.id.product_count);
        countText.setText(String.valueOf(count));
        // Tapping the number opens an input dialog, and the entered value goes through setQuantity
        // with all of its step and limit checks.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberInputDialog.show(context, count, new NumberInputDialog.OnNumberSetListener() {
                    @Override
                    public void onNumberSet(int number) {
                        setQuantity(number);
                    }
                });
            }
        });
        TextView limitBuyText = numberLayout.findViewById(R.id.limit_buy);

        // The limit line shows the per-user limit during a started panic sale with a positive
        // limit; otherwise it shows the limit-buy number when that is positive. In all other cases
        // the text stays as inflated.
        if (panicActive && product.getPanicCount() > 0 && System.currentTimeMillis() > product.getPanicBegin()) {
            if (product.getSingleUserLimitCount() > 0) {
                limitBuyText.setText(String.format(context.getString(R.string.attr_limit_buy), product.getSingleUserLimitCount()));
                PriceFormat.applyUnit(limitBuyText, product.getUnit());
            }
        } else {
            if (product.isLimitBuy() && (product.getLimitBuyNumber() > 0)) {
                limitBuyText.setText(String.format(context.getString(R.string.attr_limit_buy), product.getLimitBuyNumber()));
                PriceFormat.applyUnit(limitBuyText, product.getUnit());
            }
        }

        // Decreasing needs no stock check, only the minimum. With min 2 and step 3, a count of 5
        // goes to 2; at 2 the result −1 is raised back to 2 and the toast is shown.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count -= addNumber;
                if (count < minBuyNumber) {
                    count = minBuyNumber;
                    ToastUtils.showText(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                }
                countText.setText(String.valueOf(count));
            }
        });

        // Increasing goes through setQuantity, so the step, stock, panic and limit rules apply to
        // count + addNumber.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(count + addNumber);
            }
        });
        // The quantity row becomes the last child, after every attribute row.
        attrContainer.addView(numberLayout);

        // Pins the dialog to the bottom and makes it as wide as the display. The width is applied
        // after show.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        dialog.show();
        window.setAttributes(lp);
        // Cleared at the end of showing, so later checks refuse a selected combination with zero
        // stock.
        attrsReady = false;
    }

    /**
     * Builds the attribute line. If any dimension is cleared, the text is the "choose" prompt plus
     * the names of the cleared dimensions. Otherwise it is the "chosen" prompt plus each quoted
     * value. With names Color and Size and selection ["Red", "noSelected"], it is the prompt
     * followed by " Size".
     */
    private String getAttrTip() {
        String tip = "";
        if (attrTextList == null) {
            return tip;
        }

        try {
            // Names come from getCustomAttr by the same position as in attrTextList.
            if (attrTextList.contains("noSelected")) {
                tip = context.getString(R.string.dialog_attr_tip_choose);
                for (int i = 0; i < attrTextList.size(); i++) {
                    if ("noSelected".equals(attrTextList.get(i))) {
                        tip = tip + " " + product.getCustomAttr().get(i).getText();
                    }
                }
            } else {
                // Every value is quoted, so ["Red", "L"] appends " \"Red\" \"L\"".
                tip = context.getString(R.string.dialog_attr_tip_choosed);
                for (int i = 0; i < attrTextList.size(); i++) {
                    tip = tip + " \"" + attrTextList.get(i) + "\"";
                }
            }
        } catch (Exception e) {
            // On any exception, the stack trace is printed and the tip built so far is returned.
            e.printStackTrace();
        }
        return tip;
    }

    // 按库存启用或禁用规格选项
    private void updateAttrEnabled() {
        // Greys out values whose combinations have no stock, for products with one or two
        // dimensions only; none, or more than two, return without changes. The value of the
        // current selection in each row is left as it was. Any exception, such as a row with fewer
        // children than counted, is printed and leaves the updates done so far.
        try {
            if (product.getCustomAttrs() == null || product.getCustomAttrs().isEmpty())
                return;
            // Both the combination list and the dimension list must be non-empty; more than two
            // dimensions are not handled.
            if (product.getCustomAttr() == null || product.getCustomAttr().isEmpty())
                return;
            else if (product.getCustomAttr().size() > 2)
                return;
            int index;
            // With one dimension, child i of the row is taken to be the value of combination i, so
            // the combination order must match the value order of the row.
            if (product.getCustomAttr().size() == 1) {
                String attrText1 = attrTextList.get(0);
                FlowLayout flowOne = attrContainer.getChildAt(0).findViewById(R.id.flow_layout);
                index = 0;
                for (ProductAttrs attrs : product.getCustomAttrs()) {
                    if (!attrText1.equals(attrs.getAttrs().get(0))) {
                        if (attrs.getStock() > 0) {
                            flowOne.getChildAt(index).setEnabled(true);
                        } else {
                            flowOne.getChildAt(index).setEnabled(false);
                        }
                    }
                    index++;
                }
            } else if (product.getCustomAttr().size() == 2) {
                // The rows are containers 0 and 1, matching dimensions 0 and 1.
                String attrText1 = attrTextList.get(0);
                String attrText2 = attrTextList.get(1);
                FlowLayout flowOne = attrContainer.getChildAt(0).findViewById(R.id.flow_layout);
                FlowLayout flowTwo = attrContainer.getChildAt(1).findViewById(R.id.flow_layout);
                // When a dimension is cleared, the other row's children are enabled by the stock
                // of combinations matching the one chosen value. Only one row is adjusted, and the
                // cleared row is fully enabled.
                if ("noSelected".equals(attrText1) || "noSelected".equals(attrText2)) {
                    // First row chosen, second cleared. j counts only combinations whose first
                    // value matches, so their order must follow the second row's values: with
                    // (Red, S) and (Red, L), children 0 and 1 of the second row follow those two
                    // stocks.
                    if (!"noSelected".equals(attrText1) && "noSelected".equals(attrText2)) {
                        for (int i = 0; i < flowOne.getChildCount(); i++) {
                            flowOne.getChildAt(i).setEnabled(true);
                        }

                        // j advances only on matching combinations, counting positions within the
                        // second row.
                        int j = 0;
                        for (ProductAttrs attrs : product.getCustomAttrs()) {
                            if (attrText1.equals(attrs.getAttrs().get(0))) {
                                if (attrs.getStock() > 0) {
                                    flowTwo.getChildAt(j).setEnabled(true);
                                } else {
                                    flowTwo.getChildAt(j).setEnabled(false);
                                }
                                j++;
                            }
                        }
                    } else if ("noSelected".equals(attrText1) && !"noSelected".equals(attrText2)) {
                        for (int i = 0; i < flowTwo.getChildCount(); i++) {
                            flowTwo.getChildAt(i).setEnabled(true);
                        }
                        int j = 0;
                        for (ProductAttrs attrs : product.getCustomAttrs()) {
                            if (attrText2.equals(attrs.getAttrs().get(1))) {
                                if (attrs.getStock() > 0) {
                                    flowOne.getChildAt(j).setEnabled(true);
                                } else {
                                    flowOne.getChildAt(j).setEnabled(false);
                                }
                                j++;
                            }
                        }
                    } else {
                        // Both dimensions cleared: every value in both rows is enabled.
                        for (int i = 0; i < flowOne.getChildCount(); i++) {
                            flowOne.getChildAt(i).setEnabled(true);
                        }
                        for (int i = 0; i < flowTwo.getChildCount(); i++) {
                            flowTwo.getChildAt(i).setEnabled(true);
                        }
                    }
                } else {
                    // Both chosen: j walks combinations sharing the first value and sets the
                    // second row, while k walks those sharing the second value and sets the first
                    // row. The exact current pair is skipped. With (Red,S), (Red,L), (Blue,S),
                    // (Blue,L) and selection (Red, L), second-row child 0 follows (Red, S) and
                    // first-row child 1 follows (Blue, L).
                    int j = 0;
                    int k = 0;
                    for (ProductAttrs attrs : product.getCustomAttrs()) {
                        if (attrText1.equals(attrs.getAttrs().get(0))) {
                            if (!attrText2.equals(attrs.getAttrs().get(1))) {
                                if (attrs.getStock() > 0) {
                                    flowTwo.getChildAt(j).setEnabled(true);
                                } else {
                                    flowTwo.getChildAt(j).setEnabled(false);
                                }
                            }
                            j++;
                        }
                        // Checked independently of the first test, so one combination can advance
                        // both j and k.
                        if (attrText2.equals(attrs.getAttrs().get(1))) {
                            if (!attrText1.equals(attrs.getAttrs().get(0))) {
                                if (attrs.getStock() > 0) {
                                    flowOne.getChildAt(k).setEnabled(true);
                                } else {
                                    flowOne.getChildAt(k).setEnabled(false);
                                }
                            }
                            k++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current selection to the cart after checking with type 1, which includes the
     * quantity already in the cart. An existing line for this product and combination gets its
     * count raised; otherwise a new line is posted.
     */
    private void addToCart() {
        if (!checkCanAddToCart(1)) return;
        // Looked up again after the checks, which also refreshes selectedAttrs from the current
        // selection.
        CachedProduct cached = findSelectedCachedProduct();
        if (cached != null) {
            // The server gets the new total: 3 already cached plus 2 selected sends 5.
            final int total = cached.getCount() + count;
            ProductApi.getInstance().updateCartCount(cached.getObjectId(), total, true, new ApiCallbacks.ResponseCallback<ResponseBody>() {
                @Override
                public void onFail(Throwable e) {
                    ToastUtils.showError(context, e);
                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    // Cached once answered; the cart load that checkCanAddToCart sent before it keeps it.
                    CartCacheManager.getInstance().cacheAnsweredCount(cached, total);
                    refreshCartViews();
                    if (purchaseListener != null) {
                        purchaseListener.onPurchased();
                    }
                }
            });
        } else {
            // A new line is posted as a one-element list built from the current selection and
            // offer fields.
            ProductApi.getInstance().addToCart(buildPostedProducts(), new ApiCallbacks.ResponseCallback<ResponseBody>() {
                @Override
                public void onFail(Throwable e) {
                    ToastUtils.showError(context, e);
                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    // The success toast is shown before the reload, so it appears even if the
                    // reload later fails. A failed reload still reaches the listener, because
                    // loadCartBlocks notifies it in onFail as well.
                    ToastUtils.showAddCartSuccess(context);
                    // The new line enters the cache under its server objectId before the rows redraw.
                    loadCartBlocks(new OnCartUpdateListener() {
                        @Override
                        public void onCartUpdated() {
                            if (purchaseListener != null) {
                                purchaseListener.onPurchased();
                            }
                            refreshCartViews();
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks every open cart-related view to refresh. Fragments are looked up in the support
     * fragment manager by the tags from the string resources, then specific activity types are
     * checked. Nothing happens unless context is an AppCompatActivity.
     */
    private void refreshCartViews() {
        if (context instanceof AppCompatActivity) {
            // A fragment found under a tag is cast to the expected class, so each tag must be used
            // only by that fragment type.
            Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_cart_name));
            if (fragment != null)
                ((CartFragment) fragment).refreshCart();

            fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_product_name));
            if (fragment != null)
                ((ProductFragment) fragment).refreshCartCount();

            fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_category_name));
            if (fragment != null)
                ((ProductCategoryFragment) fragment).refreshCartCount();

            // The checks are independent; every matching activity type refreshes its cart count.
            if (context instanceof FirstCategoryActivity) {
                ((FirstCategoryActivity) context).refreshCartCount();
            }

            if (context instanceof ProductListFromHomeActivity) {
                ((ProductListFromHomeActivity) context).refreshCartCount();
            }


            if (context instanceof ProductsActivity) {
                ((ProductsActivity) context).refreshCartCount();
            }


            if (context instanceof SearchActivity) {
                ((SearchActivity) context).refreshCartCount();
            }


            if (context instanceof SecondCategoryActivity) {
                ((SecondCategoryActivity) context).refreshCartCount();
            }


            if (context instanceof ProductPackageActivity) {
                ((ProductPackageActivity) context).refreshCartCount();
            }
        }

    }

    /**
     * Redraws the dialog header from the current selection: attribute line, image, member price
     * and stock text. A matching combination supplies its image, price and stock; otherwise the
     * product's own values are used.
     */
    private void refreshPriceAndStock() {
        if (attrText != null) {
            attrText.setText(getAttrTip());
        }
        if (priceText != null) {
            // An empty combination image, or no selected combination, falls back to the product
            // cover.
            String imageUrl = selectedAttrs != null ? selectedAttrs.getImage() : "";
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = product.getCoverIcon();
            }

            // Both image views get the same URL resized to 70 × 70, with a placeholder while
            // loading.
            ImageLoader.with(context)
                    .load(ImageUrlBuilder.resize(context, ImageUrlBuilder.build(imageUrl), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .crossFade(true)
                    .into(productImage);

            ImageLoader.with(context)
                    .load(ImageUrlBuilder.resize(context, ImageUrlBuilder.build(imageUrl), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .crossFade(true)
                    .into(productImage2);
        }
        if (stockText != null) {
            stockText.setVisibility(View.VISIBLE);
        }
        // Prices go through PriceCalculator with the product's member price map, so the member
        // price is displayed, not the list price.
        if (selectedAttrs != null) {
            priceText.setText(String.format(
                    context.getString(R.string.activity_product_detail_price),
                    PriceFormat.formatPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), selectedAttrs.getPrice()))));
            PriceFormat.applyPriceStyle(priceText);
            PriceFormat.applySymbolStyle(priceText);
            // With stock control on, zero stock shows the no-stock text; otherwise the count is
            // shown with the product's unit.
            if (product.getStockControl() == 1) {
                if (selectedAttrs.getStock() == 0) {
                    stockText.setText(R.string.product_no_stock);
                } else {
                    stockText.setText(String.format(
                            context.getString(R.string.activity_product_detail_stock),
                            selectedAttrs.getStock()));
                    PriceFormat.applyUnit(stockText, product.getUnit());
                }
                // This early return keeps the stock text visible for a combination under stock
                // control, skipping the final visibility line.
                return;
            } else {
                stockText.setVisibility(View.INVISIBLE);
            }
        } else {
            priceText.setText(String.format(
                    context.getString(R.string.activity_product_detail_price),
                    PriceFormat.formatPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice()))));
            PriceFormat.applyPriceStyle(priceText);
            PriceFormat.applySymbolStyle(priceText);
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    stockText.setText(R.string.product_no_stock);
                } else {
                    stockText.setText(String.format(
                            context.getString(R.string.activity_product_detail_stock),
                            product.getStock()));
                    PriceFormat.applyUnit(stockText, product.getUnit());
                }
            } else {
                stockText.setVisibility(View.INVISIBLE);
            }
        }
        // This line runs whenever selectedAttrs is null, or when it is set but stock control is
        // off; the stock text stays visible only with stock control.
        if (product.getStockControl() != 1) stockText.setVisibility(View.INVISIBLE);
    }

    /**
     * Buys only the current selection. It checks with type 3, so the quantity in the cart is
     * ignored, then opens order confirmation with one ProductData under a single-item key, unlike
     * startOrderConfirm's list key.
     */
    private void buyNow() {
        if (!checkCanAddToCart(3)) return;
        ProductData productData = buildProductData(count);
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("intent_key_product_data", productData);
        context.startActivity(intent);
    }

    /**
     * Finds the cached line for this product and the current combination. The first cached line
     * with the same id and either a null key or a key equal to the selection's ids is returned;
     * with nothing matching, null.
     */
    private CachedProduct findSelectedCachedProduct() {
        List<CachedProduct> cachedProducts = CartCacheManager.getInstance().getCachedProducts();
        for (CachedProduct cachedProduct : cachedProducts) {
            // Integer.valueOf throws NumberFormatException when the product id is not a decimal
            // integer string.
            if (cachedProduct.getProductId() == Integer.valueOf(product.getId())) {
                // getSelectedAttrIds runs again for each cached line of this product, and each run
                // resets and re-finds selectedAttrs.
                if (cachedProduct.getCustomAttrKey() == null || cachedProduct.getCustomAttrKey().equals(getSelectedAttrIds())) {
                    return cachedProduct;
                }
            }
        }
        return null;
    }

    /**
     * Copies a server cart line field by field into the cache model, including its server
     * objectId.
     */
    public CachedProduct cartItemToCachedProduct(CartProductItem cartProductItem) {
        CachedProduct cp = new CachedProduct();
        cp.setAttrText(cartProductItem.getAttrText());
        cp.setConditionsAmount(cartProductItem.getConditionsAmount());
        cp.setCount(cartProductItem.getCount());
        cp.setCustomAttrKey(cartProductItem.getCustomAttrKey());
        cp.setFreightId(cartProductItem.getFreightId());
        cp.setGift(cartProductItem.isGift());
        cp.setGiftId(cartProductItem.getGiftId());
        cp.setMasterProduct(cartProductItem.isMasterProduct());
        cp.setPrice(cartProductItem.getPrice());
        cp.setProductIcon(cartProductItem.getProductIcon());
        cp.setProductId(cartProductItem.getProductId());
        cp.setSpecialOfferId(cartProductItem.getSpecialOfferId());
        cp.setSpecialOfferType(cartProductItem.getSpecialOfferType());
        cp.setTitle(cartProductItem.getTitle());
        cp.setObjectId(cartProductItem.getObjectId());
        return cp;
    }

    /**
     * Same field copy for a line built locally. The objectId comes from the caller, since a
     * PostedProduct does not carry one here.
     */
    public CachedProduct postedProductToCachedProduct(PostedProduct postedProduct, String objectId) {
        CachedProduct cp = new CachedProduct();
        cp.setAttrText(postedProduct.getAttrText());
        cp.setConditionsAmount(postedProduct.getConditionsAmount());
        cp.setCount(postedProduct.getCount());
        cp.setCustomAttrKey(postedProduct.getCustomAttrKey());
        cp.setFreightId(postedProduct.getFreightId());
        cp.setGift(postedProduct.isGift());
        cp.setGiftId(postedProduct.getGiftId());
        cp.setMasterProduct(postedProduct.isMasterProduct());
        cp.setPrice(postedProduct.getPrice());
        cp.setProductIcon(postedProduct.getProductIcon());
        cp.setProductId(postedProduct.getProductId());
        cp.setSpecialOfferId(postedProduct.getSpecialOfferId());
        cp.setSpecialOfferType(postedProduct.getSpecialOfferType());
        cp.setTitle(postedProduct.getTitle());
        cp.setObjectId(objectId);
        return cp;
    }

    /**
     * Builds the direct-buy line from the current selection and the count passed in. The price is
     * the member price of the combination, or of the product. The icon is the combination's image,
     * or the first product icon, so getIcons needs at least one entry.
     */
    public ProductData buildProductData(int count) {
        // 创建即时购买实体
        ProductData productData = new ProductData();
        String productIcon = "";
        if (selectedAttrs != null) {
            productData.setPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), selectedAttrs.getPrice()));
            // An empty combination image falls back to the first product icon.
            productIcon = !TextUtils.isEmpty(selectedAttrs.getImage()) ? selectedAttrs.getImage() : product.getIcons().get(0);
        } else {
            productData.setPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice()));
            productIcon = product.getIcons().get(0);
        }
        productData.setImageUrl(productIcon);
        productData.setId(product.getId());
        // Contents are joined with the full-width comma "，": ["Color:Red", "Size:L"] becomes
        // "Color:Red，Size:L". Cleared dimensions contribute empty entries.
        String attrText = "";
        for (String attr : attrContentList) {
            attrText += attr + "，";
        }
        // The title is set either way; the attribute content only when there is any.
        if (attrText.length() > 0) {
            attrText = attrText.substring(0, attrText.length() - 1);
            productData.setTitle(product.getTitle());
            productData.setAttrContent(attrText);
        } else {
            productData.setTitle(product.getTitle());
        }
        productData.setCount(count);

        productData.setUnit(product.getUnit());
        productData.setOriginalPrice(product.getOriginalPrice());
        productData.setValid(product.isValid());
        productData.setStock(product.getStock());
        productData.setStockControl(product.getStockControl());
        productData.setCustomAttrKey(getSelectedAttrIds());
        productData.setIntegralExchangePermit(product.isIntegralExchangePermit());
        productData.setIntegralExchangeScale(product.getIntegralExchangeScale());
        productData.setLabel(subscriptLabel);
        productData.setFreightId(product.getFreightId());
        productData.setChecked(true);

        productData.setNeedPost(product.isNeedPost());
        productData.setPanic(panicActive);
        productData.setHideBalancePay(product.isHideBalancePay());
        productData.setSupportPrepayCard(product.isSupportPrepayCard());

        productData.setLimitBuy(product.isLimitBuy());
        productData.setLimitBuyNumber(product.getLimitBuyNumber());
        productData.setSerialNumber(product.getSerialNumber());

        // A live panic sale replaces the member price with the panic price and stock with panic
        // stock, and forces stock control to 1.
        if (panicActive) {
            productData.setPrice(product.getPanicPrice());
            productData.setStock(product.getPanicCount());
            productData.setStockControl(1);
        }

        // Offer type: 3 with the promotion id when one is present, otherwise 4 with the member
        // discount id when a VIP discount exists, otherwise 0 with whatever specialOfferId holds,
        // possibly null.
        productData.setSpecialOfferType(0);
        productData.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            productData.setSpecialOfferType(3);
        } else if (hasVipDiscount) {
            productData.setSpecialOfferType(4);
            productData.setSpecialOfferId(memberDiscountId);
        }

        // Category names are copied into the type list only when the product has categories.
        List<Product.Category> categorys = product.getCategories();
        if (categorys != null && categorys.size() > 0) {
            ArrayList<String> type = new ArrayList<>();
            for (Product.Category category : categorys)
                type.add(category.getName());
            productData.setType(type);
        }
        // The raw values are also joined with ASCII commas, "noSelected" markers included. ["Red",
        // "L"] gives "Red,L", and no dimensions give "".
        String attrTextList = "";
        for (String attr : this.attrTextList) {
            attrTextList += attr + ",";
        }
        attrTextList = attrTextList.length() < 1 ? "" : attrTextList.substring(0, attrTextList.length() - 1);
        productData.setAttrText(attrTextList);

        return productData;
    }

    /**
     * Builds the single cart line posted by addToCart. It uses the same price, icon and offer
     * rules as buildProductData but without the panic override, and carries the current count.
     */
    public ArrayList<PostedProduct> buildPostedProducts() {
        ArrayList<PostedProduct> products = new ArrayList<>();

        PostedProduct postedProduct = new PostedProduct();
        postedProduct.setProductId(Integer.valueOf(product.getId()));
        // Also refreshes selectedAttrs, which the price and icon below read.
        postedProduct.setCustomAttrKey(getSelectedAttrIds());
        String attrText = "";
        // Joined with the full-width comma, as in buildProductData; the text is set only when
        // non-empty.
        for (String attr : attrContentList) {
            attrText += attr + "，";
        }
        if (attrText.length() > 0) {
            attrText = attrText.substring(0, attrText.length() - 1);
            postedProduct.setAttrText(attrText);
        }
        postedProduct.setCount(count);
        postedProduct.setFreightId(product.getFreightId());
        String productIcon;
        if (selectedAttrs != null) {
            postedProduct.setPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), selectedAttrs.getPrice()));
            productIcon = TextUtils.isEmpty(selectedAttrs.getImage()) ? product.getIcons().get(0) : selectedAttrs.getImage();
        } else {
            postedProduct.setPrice(PriceCalculator.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice()));
            productIcon = product.getIcons().get(0);
        }
        postedProduct.setProductIcon(productIcon);
        postedProduct.setTitle(product.getTitle());

        // Offer type as in buildProductData: 3 with the promotion id, else 4 with the member
        // discount id, else 0.
        postedProduct.setSpecialOfferType(0);
        postedProduct.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            postedProduct.setSpecialOfferType(3);
        } else if (hasVipDiscount) {
            postedProduct.setSpecialOfferType(4);
            postedProduct.setSpecialOfferId(memberDiscountId);
        }

        products.add(postedProduct);
        return products;
    }

    /**
     * Shows the server's cart count on the badge. It is hidden for guests, on failure, on a count
     * of 0 and on unreadable responses. Counts above 99 show "99+".
     */
    public void loadCartBadge(final Button badge) {
        if (ConfigManager.getInstance().isGuest(context)) {
            badge.setVisibility(View.GONE);
        } else {
            ProductApi.getInstance().getCartCount(new ApiCallbacks.ResponseCallback<ResponseBody>() {
                @Override
                public void onFail(Throwable e) {
                    badge.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ResponseBody responseBody) {
                    try {
                        // The whole body is read into a string and parsed as a JSON object.
                        JSONObject response = new JSONObject(new String(responseBody.bytes()));
                        // optInt yields 0 when "number" is missing or not numeric, which hides the
                        // badge.
                        int cartNum = response.optInt("number");
                        if (cartNum == 0) {
                            badge.setVisibility(View.GONE);
                        } else {
                            badge.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                            badge.startAnimation(animation);
                            if (cartNum > 99) {
                                badge.setText("99+");
                            } else {
                                badge.setText(String.valueOf(cartNum));
                            }
                        }
                        // Returns after a successful parse so the hide below runs only after an
                        // IOException or JSONException.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    badge.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Entry point for buying a product. It stores the product, clamps the step values, picks the
     * subscript label and seeds the attribute selection. A product with combinations opens the
     * dialog; one without is checked and added to the cart straight away. The promotion and VIP
     * discount requests start only afterwards, and only if that direct path did not stop on a
     * failed check.
     */
    public void bindProduct(Product product) {
        this.product = product;
        // A null product is stored and nothing else happens.
        if (this.product == null)
            return;
        // Values below 1 become 1: a minimum of 0 and a step of 0 give count 1 with a step of 1.
        minBuyNumber = this.product.getMinBuyNumber();
        addNumber = this.product.getAddNumber();
        if (minBuyNumber < 1) {
            minBuyNumber = 1;
        }
        if (addNumber < 1) {
            addNumber = 1;
        }
        count = minBuyNumber;
        String subscript = "";
        // Subscript codes 1 to 4 pick a localized label; any other code leaves it empty.
        switch (this.product.getSubscript()) {
            case 1:
                subscript = context.getString(R.string.product_subscript_hot);
                break;
            case 2:
                subscript = context.getString(R.string.product_subscript_panic);
                break;
            case 3:
                subscript = context.getString(R.string.product_subscript_recommend);
                break;
            case 4:
                subscript = context.getString(R.string.product_subscript_special);
                break;
        }
        subscriptLabel = subscript;
        // Runs before the dialog, so the selection lists and pictures exist when the rows are
        // built.
        initAttrs();
        ArrayList<ProductAttrs> attrs = this.product.getCustomAttrs();
        if (attrs != null && !attrs.isEmpty()) {
            // The dialog's limit text and steps follow a live panic sale; checkCanAddToCart sets it again.
            panicActive = ProductStatusUtils.isPanicActive(product);
            showPurchaseDialog();
        } else {
            // When the product is already in the cart, one step is added instead of the minimum.
            // With min 5 and step 1, an existing line grows by 1; without one, 5 are added.
            if (findSelectedCachedProduct() != null) {
                count = addNumber;
            }
            // checkCanAddToCart returning false skips the add, the promotion request and the
            // discount request. addToCart then checks the same rules again.
            if (!checkCanAddToCart(1)) return;
            addToCart();
        }
        // These answers arrive asynchronously, so a purchase made before they return uses the
        // previous offer fields.
        loadPromotion();
        loadVipDiscount();
    }

    /**
     * The listener is stored before binding because bindProduct may add to the cart immediately,
     * and that add reports through it.
     */
    public void bindProductWithListener(Product product, OnPurchaseListener listener) {
        this.purchaseListener = listener;
        bindProduct(product);
    }

    /**
     * Removes one step of a product from the cart. It acts only when the product has exactly one
     * cached line and that line has an offer type other than 5. A line at the minimum is deleted;
     * otherwise its count is lowered by one step, clamped at the minimum. Guests get the login
     * screen instead.
     */
    public void decreaseCartCount(Product product, final OnCartUpdateListener listener) {
        if (ConfigManager.getInstance().isGuest(context)) {
            LoginHelper.showLogin(context);
            return;
        } else {
            // The cart reload through a fresh helper runs in the background; the cached lines read
            // below are the current ones.
            ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
            helper.loadCartBlocks();
        }
        // Unlike bindProduct, this replaces product without clamping the fields, using local
        // copies of the minimum and step.
        this.product = product;
        if (this.product == null)
            return;
        // Clamped to at least 1, as in bindProduct.
        int min = this.product.getMinBuyNumber();
        int add = this.product.getAddNumber();
        if (min < 1) {
            min = 1;
        }
        if (add < 1) {
            add = 1;
        }
        // Every cached line of this product counts, whatever its combination.
        final List<CachedProduct> cached = findCachedProductsById(Integer.valueOf(product.getId()));
        if (cached != null && !cached.isEmpty()) {
            if (cached.size() > 1) { //表示该商品在购物车中有多条拥有不同属性的数据
                ToastUtils.showToast(context, R.string.waimai_product_adapter_minus_attr_toast);
                return;
            } else { //表示该商品在购物车中有且只有一条记录
                // A line of offer type 5 cannot be decreased here, only a toast is shown.
                if (cached.get(0).getSpecialOfferType() == 5) {
                    ToastUtils.showToast(context, R.string.package_product_adapter_minus_toast);
                    return;
                }
                final CachedProduct cache = cached.get(0);
                // At exactly the minimum the whole line is deleted, and the cache entry is removed
                // only after the server answers.
                if (cache.getCount() == min) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(cache.getObjectId());
                    ProductApi.getInstance().deleteCartItems(ids, new ApiCallbacks.ResponseCallback<ResponseBody>() {
                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.showError(context, e);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            CartCacheManager.getInstance().removeAnsweredLine(cache);
                            refreshCartViews();
                            if (listener != null) {
                                listener.onCartUpdated();
                            }
                        }
                    });
                    return;
                }
                // With min 2 and step 3, a count of 8 sends 5, and a count of 4 gives 1, which is
                // raised to 2 with the minimum toast.
                int count = cache.getCount() - add;
                if (count < min) {
                    count = min;
                    ToastUtils.showText(context, String.format(context.getString(R.string.product_mini_buy_toast), min, add));
                }
                // The server is sent the count clamped to min; it is cached once answered, and the
                // cart load sent above keeps it.
                final int sent = count;
                ProductApi.getInstance().updateCartCount(cache.getObjectId(), sent, false, new ApiCallbacks.ResponseCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showError(context, e);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        CartCacheManager.getInstance().cacheAnsweredCount(cache, sent);
                        refreshCartViews();
                        if (listener != null) {
                            listener.onCartUpdated();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sums the cached counts of every line of this product across its combinations; 0 when none is
     * cached.
     */
    public int getCartCountByProduct(int productId) {
        int count = 0;
        for (CachedProduct cachedProduct : CartCacheManager.getInstance().getCachedProducts()) {
            if (cachedProduct.getProductId() == productId) {
                count += cachedProduct.getCount();
            }
        }
        return count;
    }

    /**
     * Reloads the cart without anyone to notify.
     */
    public void loadCartBlocks() {
        loadCartBlocks(null);
    }

    /**
     * Caches the member's cart lines, then tells the listener, if given, that the load has ended; a
     * load skipped for a guest or for unsynced lines tells it nothing.
     */
    public void loadCartBlocks(final OnCartUpdateListener listener) {
        if (ConfigManager.getInstance().isGuest(context)) return;
        // Unsynced local edits are not overwritten by server cart data; a load answered after a + / - count or a
        // deletion was answered writes nothing into the cache.
        if (CartCacheManager.getInstance().hasLocalChanges()) return;
        // The answered-count number is captured before the request. If another count or delete
        // answer arrives while this load is in flight, the number changes and the stale server
        // data is not saved. For example, a capture of 4 and a later 5 skip the save.
        final int answeredCounts = CartCacheManager.getInstance().getAnsweredCounts();
        ProductApi.getInstance().getCartBlocks(new ApiCallbacks.ResponseCallback<List<CartBlock>>() {
            @Override
            public void onFail(Throwable e) {
                if (listener != null) {
                    listener.onCartUpdated();
                }
            }

            @Override
            public void onSuccess(List<CartBlock> cartBlocks) {
                // Blocks without products are dropped, and package blocks (type 5) are reordered
                // with their master line first before saving.
                List<CartBlock> temp = new ArrayList<>();
                if (cartBlocks != null && !cartBlocks.isEmpty()) {
                    for (CartBlock block : cartBlocks) {
                        if (block.getProducts() != null && !block.getProducts().isEmpty()) {
                            if (block.getSpecialOfferType() == 5) {
                                moveMasterProductFirst(block);
                            }
                            temp.add(block);
                        }
                    }
                }
                // Whether or not the save is skipped, the listener is still told the load ended.
                if (answeredCounts == CartCacheManager.getInstance().getAnsweredCounts()) saveCartBlocks(temp);
                if (listener != null) {
                    listener.onCartUpdated();
                }
            }
        });
    }

    /**
     * Told after a cart add has been confirmed by the server.
     */
    public interface OnPurchaseListener {

        void onPurchased();
    }

    /**
     * Called by validateOrderProducts only when the server returns at least as many products as
     * the order has distinct product ids.
     */
    public interface OnProductsValidListener {
        void onProductsValid();
    }

    /**
     * Told when a cart load ends, successfully or not, and after a decrease or delete has been
     * answered.
     */
    public interface OnCartUpdateListener {

        void onCartUpdated();
    }
}
