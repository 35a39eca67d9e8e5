package com.ixdelin.mobile.module.product.fragments;

import android.support.v4.app.Fragment;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;

/**
 * A tab with the cart badge (the Button cart_badge of its layout), refreshed whenever it shows.
 */
public abstract class CartBadgeFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        refreshCartCount();
    }

    /**
     * A tab switched by show and hide gets no onResume, so the badge is refreshed here when the
     * tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCartCount();
        }
    }

    /**
     * Needs the view to exist and its layout to contain cart_badge. A new helper is made on every
     * call.
     */
    public void refreshCartCount() {
        new ProductPurchaseHelper(getContext()).loadCartBadge(getView().findViewById(R.id.cart_badge));
    }
}
