/*
 * Each page is an image view made through the overridable createPage. The view is loaded
 * asynchronously with a placeholder and added to the pager container, and destroyItem removes that
 * same view. The page view itself is the key object the pager tracks. Positions are reduced modulo
 * the list size, so a subclass may report a larger count and have its pages repeat the banners.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.JumpUtils;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

/**
 * Rolling adverts: one image page per banner; a tap on a banner with a jump URL opens it.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Protected so that subclasses can read the context and list, for example to base the count on
     * banners.size().
     */
    protected Context context;
    protected List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 banners, position 7 shows banner 1. With the count given here the modulo
        // leaves positions unchanged; it only matters for subclasses whose count exceeds the list
        // size. An empty list gives a count of 0, so this is not reached.
        int index = position % banners.size();
        final NewBanner banner = banners.get(index);
        // The banner index, not the pager position, is passed so that a subclass can tie a page to
        // its banner.
        ImageView imageView = createPage(index);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, banner.getBannerImageUrl(), -1, 0)).placeholder(R.mipmap.def_item).crossFade(true).into(imageView);
        // Banners without a jump URL get no click listener. Each page is a fresh view, so no
        // listener from another banner can linger.
        if (!TextUtils.isEmpty(banner.getJumpUrl())) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtils.jump(context, banner.getJumpUrl(), banner.getBannerName());
                }
            });
        }
        // The pager expects instantiateItem to attach the page itself. The returned view is also
        // the key matched by isViewFromObject and removed in destroyItem.
        container.addView(imageView);
        return imageView;
    }

    /**
     * The view of the page that shows the banner at index.
     */
    protected ImageView createPage(int index) {
        return new ImageView(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
