/*
 * Fills a product-area view. bind stores the view, its context and the area, hides the view when
 * the area has no products, and otherwise sets up the header and then the product list. Both parts
 * branch on the area's recommend-area key, its show type and the global UI style from ScreenUtils.
 * setFixedHeight must be called before bind, because the flag is read during bind. The last bound
 * area lives in a field, so the item decoration and the more-click handler read whatever area is
 * current when they run.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.AdapterWrapper;
import com.ixdelin.mobile.module.common.utils.AreaTitleUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ScreenUtils;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.models.ProductArea;

/**
 * 渲染器生成模块
 */

public class ProductAreaRenderer {
    private View rootView;
    private RecyclerView recyclerView;
    private ProductArea productArea;
    /**
     * Off by default; when set, calculateHeight computes the list height from the product count
     * instead of leaving it to the layout.
     */
    private boolean fixedHeight;
    private Context context;
    /**
     * Created in bind before initRecyclerView adds the decoration; onDraw uses it for one-pixel
     * dividers.
     */
    private Paint dividerPaint;
    /**
     * Passed unchanged to every ProductAreaAdapter this renderer creates.
     */
    private boolean forHome = false;

    public ProductAreaRenderer(boolean forHome) {
        this.forHome = forHome;
    }

    /**
     * 设置recyclerView的item间隔空间
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        // The returned decoration reads productArea each time it lays out or draws, not only when
        // it is created.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Eight dp in pixels. The fractions below use integer division, so at 16 px
                // space/3 is 5, space/5 is 3, space/2 is 8 and space*2/3 is 10.
                int space = PriceFormat.dpToPx(view.getContext(), 8);
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                // Card-style spacing applies only in UI style 2. Order-type areas always take the
                // hairline offsets further down instead.
                if (ScreenUtils.getUiStyle() == 2 && !isOrderArea()) {
                    switch (productArea.getShowType()) {
                        case 1:
                        case 3:
                            outRect.left = space;
                            outRect.right = space;
                            break;
                        case 2:
                            // A panic or group area with more than two products is the horizontal
                            // row set up in initRecyclerView, so only a small right gap separates
                            // its items.
                            if (("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea()))
                                    && productArea.getProducts().size() > 2) {
                                outRect.right = space / 3;
                            } else {
                                // In the two-column grid an even adapter position counts as the
                                // left column and gets the full outer gutter on its left. The
                                // right item gets a third of a space on the inside and the full
                                // gutter on its right.
                                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                    outRect.left = space;
                                    outRect.bottom = space / 5;
                                } else {
                                    outRect.left = space / 3;
                                    outRect.right = space;
                                    outRect.bottom = space / 5;
                                }
                            }
                            break;
                        case 5:
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = space;
                                outRect.bottom = space / 5;
                            } else {
                                outRect.left = space / 3;
                                outRect.right = space;
                                outRect.bottom = space / 5;
                            }
                            break;
                        case 4:
                            outRect.right = space / 3;
                            break;
                    }
                    // The first item gets the full left gutter in every show type, which indents
                    // the start of a horizontal row.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = space;
                    }
                    return;
                }
                // Hairline layout: one-pixel gaps serve as dividers, and show type 3 keeps every
                // offset at zero.
                switch (productArea.getShowType()) {
                    case 1:
                        // Leaves one pixel under each row; onDraw fills it with dividerPaint when
                        // the UI style is 1 or the area is order-type.
                        outRect.bottom = 1;
                        break;
                    case 2:
                        if (("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea()))
                                && productArea.getProducts().size() > 2) {
                            outRect.right = space / 2;
                        } else {
                            // An even (left) grid item keeps one pixel on its right as the divider
                            // between the two columns.
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = 1;
                            } else {
                                outRect.left = 0;
                                outRect.right = 0;
                            }
                            outRect.bottom = 1;
                        }
                        break;
                    case 5:
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.left = 0;
                            outRect.right = 1;
                        } else {
                            outRect.left = 0;
                            outRect.right = 0;
                        }
                        outRect.bottom = 1;
                        break;
                    case 4:
                        outRect.right = space * 2 / 3;
                        break;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Draws only for the vertical list (show type 1), in UI style 1 or for order-type
                // areas, filling the one-pixel bottom offset under each row.
                if ((ScreenUtils.getUiStyle() == 1 || isOrderArea()) && productArea.getShowType() == 1) {
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);

                        final Rect bounds = new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1);
                        c.drawRect(bounds, dividerPaint);
                    }
                }
            }
        };
    }

    /**
     * Configures the list for the bound area. It is called by bind after bindHeader and needs
     * context, productArea and fixedHeight already set.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Order-type areas always get white. Other areas take the theme background color only when
        // ScreenUtils reports one; otherwise they keep the layout's own background.
        if (isOrderArea()) {
            recyclerView.setBackgroundResource(R.color.white);
        } else {
            if (ScreenUtils.hasThemeBackground()) {
                recyclerView.setBackgroundColor(ScreenUtils.getThemeBackgroundColor());
            }
        }
        // The list takes no focus and no part in nested scrolling. setHasFixedSize tells
        // RecyclerView that adapter changes do not alter the list's own size.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Removing whatever sits at index 0 first keeps a rebind of the same view from stacking a
        // second decoration and doubling every gap.
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(createItemDecoration());

        // The layout manager must agree with getItemOffsets and calculateHeight. Types 1 and 3 are
        // vertical lists, 4 is a horizontal row and 5 is a two-column grid. Type 2 is a horizontal
        // row for panic or group areas with more than two products, and a grid otherwise.
        switch (productArea.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                break;
            case 2:
                if (("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea()))
                        && productArea.getProducts().size() > 2) {
                    if (ScreenUtils.getUiStyle() == 1) {
                        recyclerView.setBackgroundResource(R.color.white);
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                    recyclerView.setLayoutManager(manager);
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                }
                break;
            case 5:
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                break;
            case 4:
                if (ScreenUtils.getUiStyle() == 1) {
                    recyclerView.setBackgroundResource(R.color.white);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                break;
            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                break;
        }
        // Only after setFixedHeight(true); the height is written into the existing layout params
        // before the adapter is attached.
        if (fixedHeight) {
            recyclerView.getLayoutParams().height = calculateHeight();
        }
        ProductAreaAdapter adapter = new ProductAreaAdapter(productArea, forHome);
        adapter.setOrderArea(isOrderArea());
        // Order-type and "home_bottom" areas attach the adapter through AdapterWrapper.wrap and
        // then apply the fixed height again. All other areas attach the adapter directly.
        if (isOrderArea() || isHomeBottom()) {
            recyclerView.setAdapter(AdapterWrapper.wrap(context, adapter));
            if (fixedHeight) {
                recyclerView.getLayoutParams().height = calculateHeight();
            }
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The five keys treated as order-type get white backgrounds, hairline spacing, a wrapped
     * adapter, and a text header without a more control.
     */
    private boolean isOrderArea() {
        return "order_over".equals(productArea.getRecommendArea()) || "order_submit".equals(productArea.getRecommendArea())
                || "group_detail".equals(productArea.getRecommendArea()) || "search_result".equals(productArea.getRecommendArea())
                || "shop_cart".equals(productArea.getRecommendArea());
    }

    /**
     * The home bottom area shares the wrapped adapter and the hidden more control with order-type
     * areas. It still uses the theme background and the UI-style spacing.
     */
    private boolean isHomeBottom() {
        return "home_bottom".equals(productArea.getRecommendArea());
    }

    /**
     * 设置区域header
     */
    private void bindHeader() {
        // Every view is looked up in rootView on each bind, so the layout must contain all of
        // these ids, including both header layouts and the background card.
        View headLayout = rootView.findViewById(R.id.head_layout);
        View headLayoutForPic = rootView.findViewById(R.id.head_layout_for_pic);

        TextView left = rootView.findViewById(R.id.left);
        View middleLayout = rootView.findViewById(R.id.middle_layout);
        TextView middle = rootView.findViewById(R.id.middle);
        TextView right = rootView.findViewById(R.id.right);
        ImageView headMoreInText = rootView.findViewById(R.id.head_more_in_text);
        ImageView headImage = rootView.findViewById(R.id.head_image);
        ImageView headMore = rootView.findViewById(R.id.head_more);
        TextView rightInPic = rootView.findViewById(R.id.right_in_pic);
        ImageView bgImage = rootView.findViewById(R.id.bg_image);
        View bgImageCard = rootView.findViewById(R.id.bg_image_card);
        ScreenUtils.applyCardStyle(bgImageCard);
        bgImage.setAdjustViewBounds(true);

        // Without a config, each value falls back to a resource or an area field. The head type
        // comes from an integer resource, the more-button type copies the head type, and the more
        // text comes from a string resource. The head image comes from the alias URL, the more
        // image is empty, and the background comes from the area background.
        final int headType = productArea.getConfig() == null ? context.getResources().getInteger(R.integer.product_home_head_type) : productArea.getConfig().getHeadType();
        final int moreType = productArea.getConfig() == null ? headType : productArea.getConfig().getMoreBtnType();
        String moreName = productArea.getConfig() == null ? context.getString(R.string.product_home_head_more) : productArea.getConfig().getMoreBtnText();
        final String headImg = productArea.getConfig() == null ? productArea.getAliasUrl() : productArea.getConfig().getHeadImg();
        final String moreImg = productArea.getConfig() == null ? "" : productArea.getConfig().getMoreBtnImg();
        final String bgUrl = productArea.getConfig() == null ? productArea.getBackground() : productArea.getConfig().getBrandImg();

        // Title precedence: the default title for the key, then a non-empty alias, then the
        // config's title name whenever a config exists, even if that name is empty.
        String title = AreaTitleUtils.getTitle(context, productArea.getRecommendArea());
        if (!TextUtils.isEmpty(productArea.getAlias())) {
            title = productArea.getAlias();
        }

        if (productArea.getConfig() != null) {
            title = productArea.getConfig().getTitleName();
        }
        final String titleName = title;

        // Shared by the background image and whichever more control is shown. It opens
        // ProductListFromHomeActivity with the resolved title, background URL and area key, and
        // reads productArea at click time.
        View.OnClickListener moreClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ProductListFromHomeActivity.class);
                i.putExtra("title", titleName);
                i.putExtra("bg_url", bgUrl);
                i.putExtra("area_key", productArea.getRecommendArea());
                context.startActivity(i);
            }
        };
        bgImage.setOnClickListener(moreClick);

        // Head type 1 selects the picture header, but order-type and home-bottom areas always use
        // the text header.
        if (headType == 1 && !isOrderArea() && !isHomeBottom()) {
            headLayout.setVisibility(View.GONE);
            headLayoutForPic.setVisibility(View.VISIBLE);

            View cardView = rootView.findViewById(R.id.card_view);
            ScreenUtils.applyCardStyle(cardView);
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, headImg, -1, 50)).crossFade(true).placeholder(R.drawable.bg_home_module).into(headImage);
            // More-button type 1 shows an image button, which is loaded only when a more image URL
            // is set; any other value shows the more text.
            if (moreType == 1) {
                rightInPic.setVisibility(View.GONE);
                headMore.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moreImg)) {
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, moreImg, 44, 26)).crossFade(true).into(headMore);
                }
                headMore.setOnClickListener(moreClick);
            } else {
                rightInPic.setVisibility(View.VISIBLE);
                headMore.setVisibility(View.GONE);
                rightInPic.setText(moreName);
                rightInPic.setOnClickListener(moreClick);
            }

            // Only normal areas (type 100) show the background banner, and only when a background
            // URL exists; panic and group areas always hide it.
            switch (HomeAreaUtils.getAreaType(productArea.getRecommendArea())) {
                case 100:
                    if (TextUtils.isEmpty(bgUrl)) {
                        bgImageCard.setVisibility(View.GONE);
                    } else {
                        bgImageCard.setVisibility(View.VISIBLE);
                        bgImage.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(ImageUrlBuilder.build(context, bgUrl, -1, 0)).placeholder(R.drawable.def_item_details).into(bgImage);
                    }
                    break;
                default:
                    bgImageCard.setVisibility(View.GONE);
                    break;
            }
        } else {
            headLayout.setVisibility(View.VISIBLE);

            // In UI style 2 the text header is 34 dp tall with a 4 dp top margin. The instanceof
            // check skips this when the header has other layout params.
            if (ScreenUtils.getUiStyle() == 2 && headLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                params.height = PriceFormat.dpToPx(context, 34);
                params.topMargin = PriceFormat.dpToPx(context, 4);
                headLayout.setLayoutParams(params);
            }
            headLayoutForPic.setVisibility(View.GONE);

            if (isOrderArea()) {
                headLayout.setBackgroundResource(R.color.white);
            } else {
                if (ScreenUtils.hasThemeBackground()) {
                    headLayout.setBackgroundColor(ScreenUtils.getThemeBackgroundColor());
                }
            }
            // These areas show no more control, so moreClick can only be reached through the
            // background image.
            if (isOrderArea() || isHomeBottom()) {
                right.setVisibility(View.GONE);
                headMoreInText.setVisibility(View.GONE);
            } else {
                if (moreType == 1) {
                    right.setVisibility(View.GONE);
                    headMoreInText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(moreImg)) {
                        ImageLoader.with(context).load(ImageUrlBuilder.build(context, moreImg, 44, 26)).crossFade(true).into(headMoreInText);
                    }
                    headMoreInText.setOnClickListener(moreClick);
                } else {
                    right.setVisibility(View.VISIBLE);
                    headMoreInText.setVisibility(View.GONE);
                    right.setText(moreName);
                    right.setOnClickListener(moreClick);
                }
            }

            // Normal areas centre the title and may show the banner. Panic and group areas show a
            // left title in their own colour and icon, hide the banner, and get a white header in
            // UI style 1.
            switch (HomeAreaUtils.getAreaType(productArea.getRecommendArea())) {
                case 100:
                    left.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.VISIBLE);
                    middle.setText(title);
                    right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_more, 0);
                    if (TextUtils.isEmpty(bgUrl)) {
                        bgImageCard.setVisibility(View.GONE);
                    } else {
                        bgImageCard.setVisibility(View.VISIBLE);
                        bgImage.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(ImageUrlBuilder.build(context, bgUrl, -1, 0)).crossFade(true).placeholder(R.drawable.def_item_details).into(bgImage);
                    }
                    break;
                case 101:
                    if (ScreenUtils.getUiStyle() == 1) {
                        headLayout.setBackgroundResource(R.color.white);
                    }
                    left.setVisibility(View.VISIBLE);
                    // The cast requires left to sit in a RelativeLayout; in UI style 2 the title
                    // is centred in that parent.
                    if (ScreenUtils.getUiStyle() == 2) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        left.setLayoutParams(params);
                    }
                    middleLayout.setVisibility(View.GONE);
                    bgImageCard.setVisibility(View.GONE);
                    left.setText(title);
                    left.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                    left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_snap, 0, 0, 0);
                    right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                    break;
                case 102:
                    if (ScreenUtils.getUiStyle() == 1) {
                        headLayout.setBackgroundResource(R.color.white);
                    }
                    left.setVisibility(View.VISIBLE);
                    if (ScreenUtils.getUiStyle() == 2) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        left.setLayoutParams(params);
                    }
                    middleLayout.setVisibility(View.GONE);
                    bgImageCard.setVisibility(View.GONE);
                    left.setText(title);
                    left.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                    left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_spell, 0, 0, 0);
                    right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                    break;
                default:
                    left.setVisibility(View.GONE);
                    bgImageCard.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.VISIBLE);
                    middle.setText(title);
                    break;
            }
        }
    }

    /**
     * 计算RecyclerView的高度
     */
    private int calculateHeight() {
        // Works in dp and converts to pixels at the end. Type 1 uses 149 dp per item, type 3 uses
        // 221 dp per item, and a type 2 grid uses 348 dp per two-product row; every case adds 40
        // dp.
        int height = 0;
        switch (productArea.getShowType()) {
            case 1:
                height = productArea.getProducts().size() * 149;
                break;
            case 2:
                // Panic and group areas of more than two products use a fixed 250dp, matching the
                // single horizontal row.
                if (("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea()))
                        && productArea.getProducts().size() > 2) {
                    height = 250;
                } else {
                    // The row count is the product count halved and rounded up: 5 products give 3
                    // rows, 3 × 348 = 1044 dp, plus 40 makes 1084 dp.
                    height = productArea.getProducts().size() % 2 == 0 ? productArea.getProducts().size() / 2 * 348 : (productArea.getProducts().size() / 2 + 1) * 348;
                }
                break;
            // Types 5 and 4 add no per-item height, so they get only the 40 dp.
            case 5:
                break;
            case 4:
                break;
            case 3:
                height = productArea.getProducts().size() * 221;
                break;
        }
        return PriceFormat.dpToPx(context, height + 40);
    }

    /**
     * 是否是固定高度
     */
    public ProductAreaRenderer setFixedHeight(boolean fixedHeight) {
        // Returns this for chaining; it affects only binds made after the call.
        this.fixedHeight = fixedHeight;
        return this;
    }

    /**
     * Entry point. It may be called again with another view or area, because it reassigns all
     * state and initRecyclerView replaces the decoration.
     */
    public void bind(View rootView, ProductArea productArea) {
        this.context = rootView.getContext();
        // A new Paint with the product divider color is created per bind, before the decoration
        // that reads it is created.
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.r_color_divider_product));
        this.rootView = rootView;
        this.productArea = productArea;
        // A null or empty product list hides the whole view and skips header and list setup, so
        // the view keeps its earlier contents.
        if (this.productArea.getProducts() == null || this.productArea.getProducts().isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            bindHeader();
            initRecyclerView();
        }
    }
}
