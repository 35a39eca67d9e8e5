package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.ixdelin.mobile.module.common.CartCacheManager;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;

/**
 * A screen with the cart badge (the Button cart_badge of its layout), refreshed whenever it shows.
 * The member's cart lines are loaded afresh first, so that its product rows show their cart counts.
 */
public abstract class CartBadgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CartCacheManager.getInstance().getCachedProducts().clear();
        new ProductPurchaseHelper(this).loadCartBlocks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCartCount();
    }

    public void refreshCartCount() {
        new ProductPurchaseHelper(this).loadCartBadge((Button) findViewById(R.id.cart_badge));
    }
}
