/*
 * Builds the rows of a home screen from a list of areas, each area drawn as one RecyclerView row.
 * HomeAreaUtils.getStyle gives each area a view type. onCreateViewHolder passes through
 * inflateViewHolder, which inflates the layout for that type and records the context, half the
 * screen width and the two flip-row offsets. onBindViewHolder passes through bindViewHolder to the
 * bind method for the type. Rows share adapter-wide state: one article timer, one banner timer,
 * and the articleIndex and bannerPosition counters, so binding a second flip or banner row cancels
 * the first row's timer. Timer ticks run on background threads and post view work through the
 * handler.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.cms.adapter.ArticleListAdapter;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.JumpUtils;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ScreenUtils;
import com.ixdelin.mobile.module.common.utils.DepthPageTransformer;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.common.widget.ListDividerDecoration;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.HomeAreaUtils;
import com.ixdelin.mobile.module.product.adapter2.ProductAreaRenderer;
import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.QuickArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAreaAdapter extends RecyclerView.Adapter {

    /**
     * Assigned only in inflateViewHolder, so it stays null until the first view holder is created.
     * Every bind method and click listener reads it.
     */
    private Context context;
    /**
     * The caller's list is kept as given, not copied. bindBannerPager also sorts and trims the
     * banner lists held inside it.
     */
    private List<Area> areas;
    /**
     * Holds one ProductAreaRenderer per adapter position. bindViewHolder grows it on demand for
     * product rows, so a position reuses its renderer each time it is rebound.
     */
    private ArrayList<ProductAreaRenderer> renderers;
    /**
     * Created with no arguments, so it is tied to the looper of the thread that built the adapter.
     * Timer tasks post through it so that views are changed on that thread and not on the timer
     * thread.
     */
    private Handler handler;
    /**
     * A single timer serves every article flip row. Binding another flip row cancels it before a
     * new one is scheduled.
     */
    private Timer articleTimer;
    /**
     * A single auto-advance timer serves every banner pager row. It is replaced on each bind of
     * such a row.
     */
    private Timer bannerTimer;
    /**
     * Counts flip ticks and is never reset. Readers reduce it modulo the current article count, so
     * after a rebind the flip carries on from the running count, not from the second article.
     */
    private int articleIndex;
    /**
     * The last selected or auto-advanced banner page, shared by all banner rows. It is left
     * unchanged when a row is rebound, so a rebound pager resumes near the page it had reached.
     */
    private int bannerPosition;
    /**
     * Half of the screen width in pixels, set again on every inflate. bindAdvertCards uses it to
     * size the advert row.
     */
    private int halfWidth;
    /**
     * The resting translationY of the first and second flip rows, read from the articles layout
     * when it is inflated. Flip animations move the rows away from these values and back to them.
     */
    private float topY;
    private float bottomY;
    /**
     * An optional view tinted with the dominant color of the current banner. While it is null, no
     * Palette work is done.
     */
    private View backgroundView = null;

    // Number of quick entries on one page of the quick menu
    private static int quickPageSize = 8;

    /**
     * Holds a row's root view. bindViewHolder finds every child view by id on each bind and does
     * not cache them.
     */
    public static class AreaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides RecyclerView.ViewHolder.itemView, but the constructor stores the same reference in
         * both fields.
         */
        View itemView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * The renderer list is always null at this point, so the check always creates an empty list.
     */
    public HomeAreaAdapter(List<Area> areas) {
        this.areas = areas;
        handler = new Handler();
        if (renderers == null) {
            renderers = new ArrayList<>();
        }
    }

    /**
     * Replaces any click listener already on the view. This lets the flip timer point both rows at
     * the newest article. The intent is implicit: it carries the goto action, the article id and a
     * URI whose scheme is the app_id string. Type 3 opens the video detail, type 2 the picture
     * detail, and any other type the plain detail. A failure to start an activity, such as no
     * activity matching, is caught and printed, so a tap can do nothing without crashing.
     */
    private void setArticleClick(View flipBtn, final Cms article) {
        flipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", article.getId());
                    if (article.getType() == 3) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                        context.startActivity(intent);
                    } else if (article.getType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills one image slot from the banner at the given index. If the list is null or has too few
     * entries, the method returns without touching the view, so a slot beyond the list keeps
     * whatever it showed before. A click listener is added only when the banner has a non-empty
     * jump URL.
     */
    private void loadBanner(ImageView imageView, List<NewBanner> list, int index) {
        if (list != null) {
            NewBanner banner = list.size() > index ? list.get(index) : null;
            if (banner == null) return;
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, banner.getBannerImageUrl(), 180, 0)).placeholder(R.mipmap.def_item).crossFade(true).into(imageView);
            if (!TextUtils.isEmpty(banner.getJumpUrl())) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpUtils.jump(context, banner.getJumpUrl(), banner.getBannerName());
                    }
                });
            }
        }
    }

    /**
     * Binds an article area that uses the product-area layout. With no config, the header style
     * comes from a resource integer and the more-button type copies the header style. The title is
     * then the alias, or the default name when the alias is empty, and no more-button icon is
     * used. Header style 1 shows an image header, and any other value shows a text header. In each
     * case more-button type 1 shows an icon button and any other value shows a text button. Every
     * button opens CmsAreaContentActivity with the area title.
     */
    private void bindHeadArticles(AreaViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        View headLayout = view.findViewById(R.id.head_layout);
        TextView left = view.findViewById(R.id.left);
        left.setVisibility(View.GONE);
        TextView center = view.findViewById(R.id.middle);
        TextView right = view.findViewById(R.id.right);
        ImageView rightInText = view.findViewById(R.id.head_more_in_text);
        View headLayoutForPic = view.findViewById(R.id.head_layout_for_pic);
        ImageView headImage = view.findViewById(R.id.head_image);
        ImageView headMore = view.findViewById(R.id.head_more);
        TextView rightInPic = view.findViewById(R.id.right_in_pic);

        // This layout also serves product areas, so the background image card is hidden for
        // article lists.
        view.findViewById(R.id.bg_image_card).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        final ArticleArea area = (ArticleArea) areas.get(position);
        int headStyle = area.getConfig() == null ? context.getResources().getInteger(R.integer.product_home_head_type) : area.getConfig().getHeadType();
        int moreBtnType = area.getConfig() == null ? headStyle : area.getConfig().getMoreBtnType();
        String title = area.getConfig() == null ? (TextUtils.isEmpty(area.getAlias())) ? area.getDefaultName() : area.getAlias() : area.getConfig().getTitleName();
        String more = area.getConfig() == null ? context.getString(R.string.product_home_head_more) : area.getConfig().getMoreBtnText();
        String headUrl = area.getConfig() == null ? area.getAliasUrl() : area.getConfig().getHeadImg();
        String moreIcon = area.getConfig() == null ? "" : area.getConfig().getMoreBtnImg();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CmsAreaContentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("where", "from_bc");
                context.startActivity(intent);
            }
        };
        if (headStyle == 1) {
            headLayout.setVisibility(View.GONE);
            headLayoutForPic.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, headUrl, -1, 50)).crossFade(true).placeholder(R.mipmap.bg_home_module).into(headImage);
            if (moreBtnType == 1) {
                rightInPic.setVisibility(View.GONE);
                headMore.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moreIcon))
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, moreIcon, 44, 26)).crossFade(true).into(headMore);
                headMore.setOnClickListener(onClickListener);
            } else {
                rightInPic.setVisibility(View.VISIBLE);
                headMore.setVisibility(View.GONE);
                rightInPic.setText(more);
                rightInPic.setOnClickListener(onClickListener);
            }
        } else {
            // Layout style 2 uses a shorter text header, 34dp tall with a 4dp top margin. The
            // change applies only when the header's layout params support margins.
            if (ScreenUtils.getLayoutStyle() == 2 && headLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                params.height = PriceFormat.dpToPx(context, 34);
                params.topMargin = PriceFormat.dpToPx(context, 4);
                headLayout.setLayoutParams(params);
            }
            headLayout.setVisibility(View.VISIBLE);
            headLayoutForPic.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            center.setTextColor(context.getResources().getColor(R.color.r_color_major));
            center.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            center.setText(title);
            boolean byText = moreBtnType == 1;
            if (!byText) {
                right.setVisibility(View.VISIBLE);
                rightInText.setVisibility(View.GONE);
                right.setText(more);
                right.setOnClickListener(onClickListener);
            } else {
                right.setVisibility(View.GONE);
                rightInText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moreIcon))
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, moreIcon, 44, 26)).crossFade(true).into(rightInText);
                rightInText.setOnClickListener(onClickListener);
            }
        }
        List<Cms> articles = area.getArticles();
        // A new adapter is created on every bind. The flag passes true only for layout style 2.
        ArticleListAdapter adapter = new ArticleListAdapter(context, articles, ScreenUtils.getLayoutStyle() == 2);
        recyclerView.setAdapter(adapter);
        // The item count check stops repeated binds of a recycled row from stacking one divider on
        // another. Dividers are added only in layout style 1.
        if (recyclerView.getItemDecorationCount() == 0 && ScreenUtils.getLayoutStyle() == 1) {
            ListDividerDecoration.Builder dividerItem = new ListDividerDecoration.Builder(context).setDividerHeight(1);
            recyclerView.addItemDecoration(dividerItem.build());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Binds a rolling banner row. The pager is a third of the screen width tall, so a 1080px-wide
     * screen gives 360px. Each bind creates a new BannerPagerAdapter over the area's banners.
     */
    private void bindBanners(AreaViewHolder viewHolder, int position) {
        ViewPager viewPager = viewHolder.itemView.findViewById(R.id.view_pager);
        int height = PriceFormat.getScreenWidth(context) / 3;
        viewPager.getLayoutParams().height = height;
        BannerArea bannerArea = (BannerArea) areas.get(position);
        List<NewBanner> banners = bannerArea.getBanners();
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(context, banners);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Lays out an advert row of up to four cards. The row is 1.1 times half the screen width, so
     * on a 1080px screen it is 540 × 1.1 = 594px tall. Each card's height percent sets whether it
     * spans the full height or half of it. The casts need every card to sit directly in a
     * ConstraintLayout.
     */
    private void bindAdvertCards(AreaViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (halfWidth * 1.1);
        CardView cardView1 = view.findViewById(R.id.card_view_1);
        CardView cardView2 = view.findViewById(R.id.card_view_2);
        CardView cardView3 = view.findViewById(R.id.card_view_3);
        CardView cardView4 = view.findViewById(R.id.card_view_4);
        ImageView imageView1 = view.findViewById(R.id.pic1);
        ImageView imageView2 = view.findViewById(R.id.pic2);
        ImageView imageView3 = view.findViewById(R.id.pic3);
        ImageView imageView4 = view.findViewById(R.id.pic4);
        BannerArea banner = (BannerArea) areas.get(position);
        List<NewBanner> banners = banner.getBanners();
        // No config, or advert style 3, shows one full-height card next to two half-height cards
        // and fills them from banners 0, 1 and 2.
        if (banner.getConfig() == null || banner.getConfig().getAdvStyle() == 3) {
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 1;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            loadBanner(imageView1, banners, 0);
            loadBanner(imageView2, banners, 1);
            loadBanner(imageView3, banners, 2);
            return;
        }

        // Style 2 shows two full-height cards. Style 4 stacks cards 1 and 4 at half height beside
        // a full-height card 2, fed by banners 0, 1 and 2. Style 5 shows four half-height cards.
        // Any other style value changes neither visibility nor images.
        if (banner.getConfig().getAdvStyle() == 2) {
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
            cardView4.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 1;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 1;
            loadBanner(imageView1, banners, 0);
            loadBanner(imageView2, banners, 1);

        } else if (banner.getConfig().getAdvStyle() == 4) {
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
            cardView4.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 1;
            loadBanner(imageView1, banners, 0);
            loadBanner(imageView4, banners, 1);
            loadBanner(imageView2, banners, 2);

        } else if (banner.getConfig().getAdvStyle() == 5) {
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.VISIBLE);
            cardView4.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) cardView1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) cardView4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            loadBanner(imageView1, banners, 0);
            loadBanner(imageView4, banners, 1);
            loadBanner(imageView2, banners, 2);
            loadBanner(imageView3, banners, 3);


        }

    }

    /**
     * Binds a one-line article ticker that flips between two stacked rows. The label uses the
     * config title first, then the alias when it is not empty, then the default name. With no
     * articles, the method returns after setting the label.
     */
    private void bindArticleFlip(AreaViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        TextView label = view.findViewById(R.id.label);
        View layout1 = view.findViewById(R.id.layout1);
        final ImageView imageView1 = view.findViewById(R.id.pic1);
        final TextView textView1 = view.findViewById(R.id.title1);
        final View layout2 = view.findViewById(R.id.layout2);
        final ImageView imageView2 = view.findViewById(R.id.pic2);
        final TextView textView2 = view.findViewById(R.id.title2);
        ArticleArea area = (ArticleArea) areas.get(position);
        String name = area.getConfig() != null ? area.getConfig().getTitleName() : !TextUtils.isEmpty(area.getAlias()) ? area.getAlias() : area.getDefaultName();
        label.setText(name);
        final List<Cms> articles = area.getArticles();
        if (articles == null || articles.isEmpty()) return;
        final Cms article1 = articles.get(0);
        // The thumbnail is built from the first image of the article, or from null when the
        // article has no images.
        ImageLoader.with(context).load(ImageUrlBuilder.buildThumbnail(context, article1.getImages() == null || article1.getImages().isEmpty() ? null : article1.getImages().get(0), 30, 30)).placeholder(R.mipmap.def_item).crossFade(true).into(imageView1);
        textView1.setText(article1.getTitle());

        // Both rows open the first article until the first flip gives them the newest one.
        setArticleClick(layout1, article1);
        setArticleClick(layout2, article1);
        // A recycled row starts again from its first row, whatever earlier flipping left shown.
        layout1.setTranslationY(topY);
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);

        // The distance in pixels that each row slides during a flip.
        final int moveY = PriceFormat.dpToPx(context, 60);
        // The old timer is cancelled before the single-article check, so a row with one article
        // also stops any earlier flip.
        if (articleTimer != null) articleTimer.cancel();
        if (articles.size() <= 1) return;
        // Every two seconds the hidden row slides in with the next article while the visible one slides out
        articleTimer = new Timer();
        articleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counter is incremented on the timer thread but read only inside the posted
                // runnable on the handler's thread.
                articleIndex++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shared counter is reduced modulo this row's article count. With 3
                        // articles and articleIndex at 4, index 1 is shown.
                        int index = articleIndex % articles.size();
                        final Cms article = articles.get(index);
                        // Whichever row is hidden gets the new article and slides in by moveY to
                        // its resting offset, while the visible row slides out by moveY and is
                        // hidden when its animation ends. Each animation runs 1500 ms, so it
                        // finishes before the next tick 2000 ms later.
                        if (layout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            ImageLoader.with(context).load(ImageUrlBuilder.buildThumbnail(context, article.getImages() == null || article.getImages().isEmpty() ? null : article.getImages().get(0), 30, 30)).placeholder(R.mipmap.def_item).crossFade(true).into(imageView1);
                            textView1.setText(article.getTitle());

                            ObjectAnimator.ofFloat(layout1, "translationY", topY + moveY, topY).setDuration(1500).start();
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout2, "translationY", bottomY, bottomY - moveY).setDuration(1500);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout2.setVisibility(View.GONE);

                                }
                            });
                            animator.start();
                        } else {
                            layout2.setVisibility(View.VISIBLE);
                            ImageLoader.with(context).load(ImageUrlBuilder.buildThumbnail(context, article.getImages() == null || article.getImages().isEmpty() ? null : article.getImages().get(0), 30, 30)).placeholder(R.mipmap.def_item).crossFade(true).into(imageView2);
                            textView2.setText(article.getTitle());
                            ObjectAnimator.ofFloat(layout2, "translationY", bottomY + moveY, bottomY).setDuration(1500).start();
                            ObjectAnimator animator = ObjectAnimator.ofFloat(layout1, "translationY", topY, topY - moveY).setDuration(1500);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout1.setVisibility(View.GONE);
                                }
                            });
                            animator.start();
                        }
                        // Both rows are pointed at the incoming article, so a tap during the slide
                        // opens the article being shown.
                        setArticleClick(layout1, article);
                        setArticleClick(layout2, article);
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Binds the top banner pager. It sorts the area's banners, keeps at most ten, picks an
     * indicator, restores the shared page, tints the optional background, opens a banner's jump
     * URL on a single tap, and auto-advances every five seconds. Whether the card is styled or
     * plain depends on the area config.
     */
    private void bindBannerPager(final AreaViewHolder viewHolder, int position) {

        BannerArea area = (BannerArea) areas.get(position);
        final List<NewBanner> list = area.getBanners();
        View view = viewHolder.itemView;
	    if(!ScreenUtils.isPlainStyle(area.getConfig())){
		    ScreenUtils.styleCard(view.findViewById(R.id.card_view));
	    }else {
		    ScreenUtils.clearCardStyle(view.findViewById(R.id.card_view));
	    }
        RelativeLayout layout = view.findViewById(R.id.banner_layout);
        if (list.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            // The sort orders banners by ascending sort value and changes the area's own list in
            // place.
            Collections.sort(list, new Comparator<NewBanner>() {
                @Override
                public int compare(NewBanner banner1, NewBanner banner2) {
                    return banner1.getSort() - banner2.getSort();
                }
            });
            // Only the first ten banners after sorting are kept. They are written back into the
            // same list, so the area holds at most ten from then on.
            if (list.size() > 10) {
                List<NewBanner> bannerList = new ArrayList<>();
                bannerList.addAll(list.subList(0, 10));
                list.clear();
                list.addAll(bannerList);
            }
            layout.setVisibility(View.VISIBLE);
            // The banner block is half the screen width tall.
            int height = PriceFormat.getScreenWidth(context) / 2;
            layout.getLayoutParams().height = height;
        }
        ViewPager viewPager = view.findViewById(R.id.head_view_pager);
        final HeadBannerAdapter adapter = new HeadBannerAdapter(context, list);
        viewPager.setAdapter(adapter);


        final Indicator indicatorLayout = view.findViewById(R.id.head_indicator_layout);
        final TextView textIndicator = view.findViewById(R.id.text_indicator);
        indicatorLayout.setVisibility(View.GONE);
        textIndicator.setVisibility(View.GONE);
        // With no config, the indicator uses dots. Banner style 1 uses dots, 2 rectangles and 3 a
        // numbered drawable. Any other style hides the indicator and shows the text counter
        // instead.
        if (area.getConfig() != null) {
            indicatorLayout.setVisibility(View.VISIBLE);

            if (area.getConfig().getBannerStyle() == 1) {
                indicatorLayout.setBgDrawableId(R.drawable.ic_indicator_dot);
            } else if (area.getConfig().getBannerStyle() == 2) {
                indicatorLayout.setBgDrawableId(R.drawable.ic_indicator_rect);
            } else if (area.getConfig().getBannerStyle() == 3) {
                indicatorLayout.setBgDrawableId(R.drawable.ic_indicator_num);
            } else {
                indicatorLayout.setVisibility(View.GONE);
                textIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            indicatorLayout.setBgDrawableId(R.drawable.ic_indicator_dot);
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        // A single banner shows neither the indicator nor the counter.
        if (list.size() <= 1) {
            indicatorLayout.setVisibility(View.GONE);
            textIndicator.setVisibility(View.GONE);
        }
        indicatorLayout.setCount(list.size());
        indicatorLayout.setCurrentIndex(bannerPosition);
        int curCount = 0;
        if (list.size() > 0) {
            // Maps the shared counter onto this list. With bannerPosition 7 and three banners,
            // curCount is 1 and the text reads 2/3.
            curCount = bannerPosition % list.size();
        }
        textIndicator.setText(curCount + 1 + "/" + list.size());
        viewPager.setCurrentItem(curCount);
        if (backgroundView != null) {
            final int finalCurCount = curCount;
            // Tint the background view with a color taken from the current banner image
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SparseArray<Bitmap> bitmapSparseArray = adapter.getBitmaps();
                    if (bitmapSparseArray.size() > finalCurCount && bitmapSparseArray.get(finalCurCount) != null) {
                        Palette.generateAsync(bitmapSparseArray.get(finalCurCount), new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int color = palette.getDominantColor(0);
                                backgroundView.setBackgroundColor(color);
                            }
                        });
                    }
                }
            });
        }

        // A recycled pager drops the listeners of its earlier binds.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change updates the shared counter. Any other banner row bound later
                // will read this value.
                bannerPosition = position;
                indicatorLayout.setCurrentIndex(bannerPosition);
                int curCount = 0;
                if (list.size() > 0) {
                    curCount = bannerPosition % list.size();
                }
                textIndicator.setText(curCount + 1 + "/" + list.size());
                if (backgroundView != null) {
                    SparseArray<Bitmap> bitmapSparseArray = adapter.getBitmaps();
                    if (bitmapSparseArray.get(curCount) != null) {
                        Palette.generateAsync(bitmapSparseArray.get(curCount), new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int color = palette.getDominantColor(0);
                                backgroundView.setBackgroundColor(color);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // A confirmed single tap maps the pager's current item onto the list modulo its size and
        // opens that banner's jump URL.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = viewPager.getCurrentItem();
                if (list.size() > 0) {
                    position = position % list.size();
                }
                NewBanner banner = list.get(position);
                JumpUtils.jump(context, banner.getJumpUrl(), banner.getBannerName());
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false lets the pager go on handling swipes after the detector has seen
                // the event.
                return false;
            }
        });

        // Cancelling first means only the most recently bound banner row auto-advances. A single
        // banner never advances.
        if (bannerTimer != null) bannerTimer.cancel();
        if (list.size() <= 1) return;
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // bannerPosition is never wrapped here. It is passed to setCurrentItem as is, and
                // readers reduce it modulo the list size. It is only written on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(++bannerPosition);
                    }
                });
            }
        }, 5000, 5000);

    }

    /**
     * Binds the quick-entry menu as a pager of grid pages, two rows each. A single-max setting of
     * 1 gives 5 columns and 10 entries per page. Any other value gives 4 columns and quickPageSize
     * entries per page. The page size must stay equal to twice the column count, or the page count
     * and the tap index will no longer agree.
     */
    private void bindQuickMenu(AreaViewHolder viewHolder, int position) {
        QuickArea quickArea = (QuickArea) areas.get(position);
        final List<Quick> list = quickArea.getQuicks();
        View view = viewHolder.itemView;
        RelativeLayout layout = view.findViewById(R.id.product_type_layout);
        if (list.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        final Indicator indicatorLayout = view.findViewById(R.id.product_type_indicator_layout);
        indicatorLayout.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
        ViewPager viewPager = view.findViewById(R.id.product_type_view_pager);
        List<GridView> views = new ArrayList<>();
        // The pager's adapter starts over an empty page list. The loop below fills that list and
        // the adapter is notified once at the end.
        QuickPagerAdapter adapter = new QuickPagerAdapter(views);
        viewPager.setAdapter(adapter);
        int size = quickArea.getConfig() == null ? context.getResources().getInteger(R.integer.quickMenuSingleMax) : quickArea.getConfig().getQuickMenuSingleMax();
        int columns = 4;
        // Entries on one page of this menu, kept for its taps below.
        final int pageSize = size == 1 ? 10 : quickPageSize;
        if (size == 1) {
            columns = 5;
        }

        // More entries than one row holds gives a two-row pager of 180dp. One row or fewer gives
        // 90dp.
        if (list.size() > columns) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceFormat.dpToPx(context, 180);
            viewPager.setLayoutParams(params);
        } else if (list.size() > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceFormat.dpToPx(context, 90);
            viewPager.setLayoutParams(params);
        }

        // A recycled pager drops the listeners of its earlier binds.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorLayout.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The single-tap handler only defers to the default behavior, and its result is not used.
        // Grid item clicks do the navigation.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        // Each page shows two rows of entries
        int pageCount = (int) Math.ceil((float) list.size() / (float) (columns * 2));
        if (pageCount > 1) {
            indicatorLayout.setCount(pageCount);
            indicatorLayout.setCurrentIndex(0);
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }

        // With no config, menu style 1 is used.
        final int style = quickArea.getConfig() == null ? 1 : quickArea.getConfig().getQuickMenuStyle();
        for (int i = 0; i < pageCount; ++i) {
            final int pageNumber = i;
            GridView gridView = new GridView(context);
            // Each grid receives the whole list together with its page number, style and the
            // single-max setting.
            QuickGridAdapter quickGridAdapter = new QuickGridAdapter(context, list, i, style, size);
            gridView.setAdapter(quickGridAdapter);
            gridView.setGravity(Gravity.CENTER);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setNumColumns(columns);
            gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The absolute index is the tapped cell plus pageSize times this page's
                    // number. With a page size of 8, the third cell on page 1 maps to 2 + 8 * 1 =
                    // 10.
                    Quick quick = list.get(i + (pageSize * pageNumber));
                    JumpUtils.jump(context, quick.getJumpUrl(), quick.getQuickName());
                }
            });
            views.add(gridView);
        }
        // Tells the pager that the pages added after the adapter was set now exist.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per area, in list order.
        return areas.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The flip and banner timers end with the list that shows them.
        if (articleTimer != null) articleTimer.cancel();
        if (bannerTimer != null) bannerTimer.cancel();
    }

    /**
     * Also captures the context and recomputes half the screen width, which the bind methods read
     * later. View types 2 and 8 share the product-area layout. Type 3 records the two flip rows'
     * resting offsets, and those offsets then apply to every flip row. Any other view type leaves
     * resultView null, which the RecyclerView.ViewHolder constructor rejects with an exception.
     */
    public AreaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View resultView = null;
        halfWidth = PriceFormat.getScreenWidth(context) / 2;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 2:
            case 8:
                resultView = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
                ScreenUtils.styleCard(resultView.findViewById(R.id.card_view));
                ScreenUtils.styleCard(resultView.findViewById(R.id.bg_image_card));
                break;
            case 3:
                resultView = inflater.inflate(R.layout.mproduct_item_home_articles, parent, false);
                ScreenUtils.styleCard(resultView.findViewById(R.id.card_view));
                View layout1 = resultView.findViewById(R.id.layout1);
                topY = layout1.getTranslationY();
                View layout2 = resultView.findViewById(R.id.layout2);
                bottomY = layout2.getTranslationY();
                break;
            case 4:
                resultView = inflater.inflate(R.layout.mproduct_item_home_banner, parent, false);
                break;
            case 5:
                resultView = inflater.inflate(R.layout.mproduct_item_home_quick, parent, false);
                ScreenUtils.styleCard(resultView.findViewById(R.id.card_view));
                break;
            case 6:
                resultView = inflater.inflate(R.layout.mproduct_item_home_ad, parent, false);
                ScreenUtils.styleCard(resultView.findViewById(R.id.card_view_0));
                ScreenUtils.styleSubCard(resultView.findViewById(R.id.card_view_1));
                ScreenUtils.styleSubCard(resultView.findViewById(R.id.card_view_2));
                ScreenUtils.styleSubCard(resultView.findViewById(R.id.card_view_3));
                ScreenUtils.styleSubCard(resultView.findViewById(R.id.card_view_4));
                break;
            case 7:
                resultView = inflater.inflate(R.layout.mproduct_item_home_roll_advert, parent, false);
                break;
        }
        return new AreaViewHolder(resultView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder is always an AreaViewHolder, because inflateViewHolder creates only that
        // type.
        bindViewHolder((AreaViewHolder) viewHolder, i);
    }

    /**
     * Set this before banner pager rows bind so they can tint the view. Passing null turns tinting
     * off.
     */
    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Dispatches on the same view type that getItemViewType reports. A view type with no case
     * binds nothing.
     */
    public void bindViewHolder(AreaViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {

            case 3:
                bindArticleFlip(viewHolder, position);
                break;
            case 4:
                bindBannerPager(viewHolder, position);
                break;
            case 5:
                bindQuickMenu(viewHolder, position);
                break;
            case 2:
                // Grows the renderer list so the position becomes a valid index. With 2 renderers
                // and position 4, the loop adds 3 more, at indices 2, 3 and 4.
                int renderersSize = renderers.size();
                if (position >= renderersSize) {
                    for (int i = 0; i < position + 1 - renderersSize; ++i) {
                        renderers.add(new ProductAreaRenderer(true));
                    }

                }
                renderers.get(position).bind(viewHolder.itemView, (ProductArea) areas.get(position));
                break;
            case 6:
                bindAdvertCards(viewHolder, position);
                break;
            case 7:
                bindBanners(viewHolder, position);
                break;
            case 8:
                bindHeadArticles(viewHolder, position);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the area's style, and the switches in this class handle values
        // 2 through 8.
        return HomeAreaUtils.getStyle(areas.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
}
