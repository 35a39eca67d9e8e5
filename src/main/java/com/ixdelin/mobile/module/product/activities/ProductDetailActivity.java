/*
 * Shows a product's title, its displayed price, its package list and a buy button. The cached cart
 * lines are cleared and loaded afresh before anything else, so the purchase flow counts what the
 * cart holds now. The buy button is wired only after getProduct succeeds, so tapping it does
 * nothing before then. The packages come from a separate request and fill their list on their own.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.CartCacheManager;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.PriceCalculator;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductPurchaseHelper;
import com.ixdelin.mobile.module.product.adapter2.ProductStatusUtils;
import com.ixdelin.mobile.module.product.adapters.SimplePackageAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import java.util.List;

/**
 * A product ("id", put as a String or an int): title, price (the member's), its packages, and the
 * purchase button, which starts ProductPurchaseHelper's add-to-cart / buy-now flow; the member's cart
 * lines are loaded afresh first, so that the flow counts what the cart holds.
 */
public class ProductDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_detail);
        // String.valueOf turns the boxed extra into the request id. For example, an int 42 and the
        // String "42" both become "42".
        String id = String.valueOf(getIntent().getExtras().get("id"));
        // Cleared before loadCartBlocks, so the cache holds only the lines this load brings back.
        CartCacheManager.getInstance().getCachedProducts().clear();
        new ProductPurchaseHelper(this).loadCartBlocks();
        final TextView title = findViewById(R.id.product_title);
        final TextView price = findViewById(R.id.product_price);
        final View buy = findViewById(R.id.buy_btn);
        final RecyclerView packages = findViewById(R.id.package_list);
        // The layout manager is set before the packages request can return and attach its adapter.
        packages.setLayoutManager(new LinearLayoutManager(this));
        ProductApi.getInstance().getProduct(id, new ResponseCallback<Product>() {
            @Override
            public void onSuccess(final Product product) {
                title.setText(product.getTitle());
                // A live panic sale shows its price, as the product's list row does.
                price.setText(getString(R.string.product_price, PriceFormat.formatPrice(ProductStatusUtils.isPanicActive(product)
                        ? product.getPanicPrice()
                        : PriceCalculator.getMemberPrice(ProductDetailActivity.this, product.getMemberPriceMap(), product.getPrice()))));
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap makes a new helper and hands it the product captured by this
                        // success callback.
                        new ProductPurchaseHelper(ProductDetailActivity.this).bindProduct(product);
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showError(ProductDetailActivity.this, e);
            }
        });
        // Runs alongside getProduct; either may answer first, since the two write to different
        // views.
        ProductApi.getInstance().getPackageProductsList(id, new ResponseCallback<List<PackageProducts>>() {
            @Override
            public void onSuccess(List<PackageProducts> list) {
                packages.setAdapter(new SimplePackageAdapter(list, false));
            }
        });
    }
}
