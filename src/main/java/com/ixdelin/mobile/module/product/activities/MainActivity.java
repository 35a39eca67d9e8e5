/*
 * Hosts three tab fragments in one container and switches between them by showing one and hiding
 * the rest, so each keeps its state while hidden. On a fresh start all three are added with tags
 * taken from string resources, and only the home fragment is left visible. After recreation the
 * fragment manager restores them, and the same tags find them again. The orders button opens the
 * order list, or the login screen for a guest.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.common.utils.LoginHelper;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.fragments.CartFragment;
import com.ixdelin.mobile.module.product.fragments.ProductCategoryFragment;
import com.ixdelin.mobile.module.product.fragments.ProductFragment;

/**
 * The launcher: the home, category and cart fragments, found by the tags ProductPurchaseHelper
 * looks them up by, one shown at a time from the tab buttons; the orders tab opens the order list,
 * or sends a guest to sign in.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel to TAGS: index i of each array pairs a tab button with its fragment's tag, so both
     * arrays must keep the same order and length.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_category, R.id.tab_cart};
    private static final int[] TAGS = {R.string.module_product_name, R.string.module_category_name, R.string.module_cart_name};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_main);
        // Only on a fresh start; after recreation the fragment manager restores the three
        // fragments, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            Fragment category = new ProductCategoryFragment();
            Fragment cart = new CartFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new ProductFragment(), getString(R.string.module_product_name))
                    .add(R.id.main_content, category, getString(R.string.module_category_name))
                    .add(R.id.main_content, cart, getString(R.string.module_cart_name))
                    .hide(category)
                    .hide(cart)
                    .commit();
        }
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // The orders button is kept out of TABS because it opens an activity rather than switching
        // fragments.
        findViewById(R.id.tab_orders).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tab_orders) {
            if (ConfigManager.getInstance().isGuest(this)) {
                LoginHelper.showLogin(this);
            } else {
                startActivity(new Intent(this, OrderListActivity.class));
            }
            // Returning here keeps an orders tap from reaching the loop below, where its id
            // matches no tab and every fragment would be hidden.
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // For example, tapping tab_category (index 1) shows the fragment tagged with
        // module_category_name and hides the fragments at index 0 and 2, all in one transaction.
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(getString(TAGS[i]));
            if (TABS[i] == view.getId()) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
