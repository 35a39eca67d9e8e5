package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductListAdapter;
import com.ixdelin.mobile.module.product.models.ProductArea;

import java.util.List;

/**
 * The products of an area, each row bound by ProductListAdapter in the way the area's show type
 * asks: 4 stacks two products per column of a horizontal strip, 5 shows compact cells, 3 full
 * rows with the wide image, every other type full rows.
 */
public class ProductAreaAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    private ProductArea area;
    private boolean forHome;
    private boolean orderArea;
    private ProductListAdapter binder;

    public ProductAreaAdapter(ProductArea area, boolean forHome) {
        this.area = area;
        this.forHome = forHome;
    }

    /**
     * Areas on order, cart and search pages; like home areas they show no quick-cart controls.
     * Set before the list is laid out.
     */
    public void setOrderArea(boolean orderArea) {
        this.orderArea = orderArea;
    }

    @Override
    public ProductListAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product, parent, false);
        // parent is cast to RecyclerView, so this adapter must be attached to a RecyclerView that
        // already has a layout manager.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        int width = PriceFormat.getScreenWidth(context);
        // A horizontal strip shows two and a half products; a grid splits the width by its columns.
        if (manager.canScrollHorizontally()) {
            // Two fifths of the width: a 1080-pixel screen gives 432 per product.
            width = width * 2 / 5;
            view.getLayoutParams().width = width;
        } else if (manager instanceof GridLayoutManager) {
            // For example, 1080 pixels over 2 columns gives 540. The value is used only as the
            // image width; the grid sizes the row itself.
            width = width / ((GridLayoutManager) manager).getSpanCount();
        }
        // The binder is created once, from the first holder's width, and later holders reuse it.
        // setOrderArea and the layout manager must therefore be settled before the first row is
        // created.
        if (binder == null) {
            binder = new ProductListAdapter(context, this, !forHome && !orderArea);
            // Only show type 3 gets the wide image.
            binder.setWideImage(area.getShowType() == 3);
            binder.setImageWidth(width);
        }
        return new ProductListAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.ProductViewHolder holder, int position) {
        List<Product> products = area.getProducts();
        switch (area.getShowType()) {
            case 4:
                // In type 4, row n holds products 2n and 2n+1. With an odd count, the last row's
                // bottom item is null.
                binder.bindSimpleItem(holder, products.get(position * 2));
                binder.bindBottomItem(holder, position * 2 + 1 < products.size() ? products.get(position * 2 + 1) : null);
                break;
            case 5:
                binder.bindCompactItem(holder, products.get(position));
                break;
            default:
                // Outside the home page a row may be a search result: bindItem lets a search
                // screen take the tap.
                binder.bindItem(holder, products.get(position), !forHome, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = area.getProducts().size();
        // Type 4 rounds up, so 5 products give 3 rows.
        return area.getShowType() == 4 ? (count + 1) / 2 : count;
    }
}
