/*
 * Rebuilds the cart each time the fragment resumes. For a guest it empties the block container;
 * otherwise it fetches the cart blocks and appends, for each block, a RecyclerView of its lines
 * followed by a TextView with its total. When a block changes, either the whole cart is reloaded
 * through refreshCart or only that block's total is rewritten and its list redrawn. blocksView is
 * assigned in onCreateView, so refreshCart can only run once the view exists.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.CartProductAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.Promotion;

import java.util.List;

/**
 * The cart: for each block its products (CartProductAdapter) and the block's total, which the
 * adapter's recalculations update.
 */
public class CartFragment extends Fragment {

    /**
     * Receives one list and then one total per block, in the order the server returns the blocks;
     * it is emptied before each rebuild so blocks never pile up.
     */
    private LinearLayout blocksView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mproduct_fragment_cart, container, false);
        blocksView = view.findViewById(R.id.cart_blocks);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCart();
    }

    /** Loads the cart again and shows it. */
    public void refreshCart() {
        // Taken from blocksView and captured for the async callbacks, which is why this method
        // needs onCreateView to have run first.
        final Context context = blocksView.getContext();
        if (ConfigManager.getInstance().isGuest(context)) {
            blocksView.removeAllViews(); // no member, no cart
            return;
        }
        ProductApi.getInstance().getCartBlocks(new ResponseCallback<List<CartBlock>>() {
            @Override
            public void onSuccess(List<CartBlock> blocks) {
                // Clearing here rather than before the request keeps the old cart on screen until
                // the new blocks arrive; an empty block list leaves the container empty.
                blocksView.removeAllViews();
                for (CartBlock block : blocks) {
                    addBlock(context, block);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(context, e);
            }
        });
    }

    private void addBlock(Context context, CartBlock block) {
        final RecyclerView list = new RecyclerView(context);
        final TextView total = new TextView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Turns off nested scrolling so a block's list does not scroll on its own inside the
        // stacked containers.
        list.setNestedScrollingEnabled(false);
        // The listener captures this block's list and total, so a plain recalculation updates only
        // the block that changed.
        list.setAdapter(new CartProductAdapter(context, false, block, new CartProductAdapter.CartChangeListener() {
            @Override
            public void onBlockChanged(BlockResult blockResult, boolean calcPostCost) {
                if (calcPostCost || hasGiftPromotion(blockResult)) {
                    // a line was deleted or moved to the favourites, or the gift rows (which the
                    // adapter picks when built) may come or go with the new total
                    refreshCart();
                } else {
                    showTotal(total, blockResult);
                    list.getAdapter().notifyDataSetChanged();
                }
            }
        }));
        showTotal(total, block.getBlockResult());
        blocksView.addView(list);
        blocksView.addView(total);
    }

    /**
     * Scans the block's special offers for a promotion of type 4, and treats a null list as none.
     * For offer types [1, 4] it returns true, so the listener reloads the whole cart.
     */
    private static boolean hasGiftPromotion(BlockResult result) {
        if (result.getSpecialOfferItems() != null) {
            for (Promotion promotion : result.getSpecialOfferItems()) {
                if (promotion.getType() == 4) return true;
            }
        }
        return false;
    }

    /**
     * Shows the original total amount, formatted through PriceFormat, inside the mproduct_total
     * string.
     */
    private void showTotal(TextView view, BlockResult result) {
        view.setText(view.getContext().getString(R.string.mproduct_total, PriceFormat.formatPrice(result.getOriginalTotalAmount())));
    }
}
