package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

/**
 * The head banners of the home page. Pages loop: with more than one banner the count is endless
 * and a position is read modulo the list size. Each banner bitmap, once loaded, is kept by banner
 * index for the caller's background tint.
 */
public class HeadBannerAdapter extends BannerPagerAdapter {

    /**
     * Keyed by banner index, not position, so looped copies of one banner share an entry.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public HeadBannerAdapter(Context context, List<NewBanner> banners) {
        super(context, banners);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager seem endless. Each position is read modulo the
        // size: with 3 banners, position 7 shows banner 1. With one banner or none there is no
        // looping.
        return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Taps reach the pager, where HomeAreaAdapter's detector opens the current banner.
        View page = (View) super.instantiateItem(container, position);
        // This must come after super. super may have set a click listener, and setting one makes
        // the page clickable.
        page.setClickable(false);
        return page;
    }

    public SparseArray<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @Override
    protected ImageView createPage(final int index) {
        return new ImageView(context) {
            // ImageLoader hands the loaded bitmap to the view (setImageBitmap ends here too);
            // placeholders come through setImageResource and are not kept.
            @Override
            public void setImageDrawable(Drawable drawable) {
                super.setImageDrawable(drawable);
                if (drawable instanceof BitmapDrawable) {
                    // A later load for the same index replaces the earlier bitmap.
                    bitmaps.put(index, ((BitmapDrawable) drawable).getBitmap());
                }
            }
        };
    }
}
