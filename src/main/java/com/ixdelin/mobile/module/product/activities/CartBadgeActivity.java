package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.CartCacheManager;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;

/**
 * A screen with the cart badge (the Button cart_badge of its layout), refreshed whenever it shows, together
 * with the rows of its product list (product_list), where it has one. The member's cart lines are loaded
 * afresh first, and the rows redrawn once they are, so that its product rows show their cart counts.
 */
public abstract class CartBadgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emptied first, so the cache holds nothing from before this load.
        CartCacheManager.getInstance().getCachedProducts().clear();
        // The rows are redrawn from the callback, so they show counts once the cart lines arrive.
        new ProductPurchaseHelper(this).loadCartBlocks(new ProductPurchaseHelper.OnCartUpdateListener() {
            @Override
            public void onCartUpdated() {
                redrawProductList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge follows cart changes made on other
        // screens.
        refreshCartCount();
    }

    public void refreshCartCount() {
        new ProductPurchaseHelper(this).loadCartBadge(findViewById(R.id.cart_badge));
        redrawProductList();
    }

    /** Draws the product list's rows again from the cached cart lines, where the screen has one and its adapter is set. */
    private void redrawProductList() {
        RecyclerView list = findViewById(R.id.product_list);
        // Either may be missing: screens without product_list, or a list whose data has not
        // arrived.
        if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
    }
}
