/*
 * Shows one page of a shared quick-menu list through an offset. Page pageIndex covers up to
 * pageSize entries, starting at pageIndex × pageSize. Each cell loads its icon asynchronously with
 * a placeholder and shows the entry's name.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.List;

/**
 * One page of the home quick menu: the icon and name of each entry on that page.
 */
public class QuickGridAdapter extends BaseAdapter {

    private Context context;
    private List<Quick> quicks;
    private int start;
    private int pageSize;
    private int style;

    /**
     * @param style              quick menu style: 1 shows round icons, any other square ones
     * @param quickMenuSingleMax 1 puts 10 entries on a page (5 columns), any other value 8
     */
    public QuickGridAdapter(Context context, List<Quick> quicks, int pageIndex, int style, int quickMenuSingleMax) {
        this.context = context;
        this.quicks = quicks;
        this.style = style;
        // Example: with the default of 8 per page, pageIndex 2 starts at entry 16.
        pageSize = quickMenuSingleMax == 1 ? 10 : 8;
        start = pageIndex * pageSize;
    }

    @Override
    public int getCount() {
        // The last page may be short: with 23 entries and 8 per page, page 2 has a count of min(8,
        // 23 − 16) = 7.
        return Math.min(pageSize, quicks.size() - start);
    }

    @Override
    public Object getItem(int position) {
        return quicks.get(start + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's position in the full list, so ids stay distinct across pages.
        return start + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and its icon and name are rebound below.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.mproduct_item_quick_grid, parent, false);
        Quick quick = quicks.get(start + position);
        ImageView icon = view.findViewById(R.id.quick_icon);
        ImageLoader loader = ImageLoader.with(context).load(ImageUrlBuilder.build(context, quick.getQuickIcon(), 44, 44)).placeholder(R.mipmap.def_item);
        // Style 1 adds a round crop to the same load; other styles keep the square image.
        if (style == 1) {
            loader.circleCrop();
        }
        loader.into(icon);
        ((TextView) view.findViewById(R.id.quick_name)).setText(quick.getQuickName());
        return view;
    }
}
