package com.ixdelin.mobile.module.product.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of the home quick menu, one GridView each. The list is kept by reference: the caller adds
 * the pages after attaching the adapter and then calls notifyDataSetChanged().
 */
public class QuickPagerAdapter extends PagerAdapter {

    private List<GridView> pages;

    public QuickPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // Read from the caller's list each time, so added pages appear only after
        // notifyDataSetChanged().
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView object is added and removed each time. It must have no parent when the
        // pager asks for it, or addView throws.
        GridView page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
