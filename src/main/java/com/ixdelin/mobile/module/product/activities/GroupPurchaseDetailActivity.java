/*
 * Shows who has joined a group purchase. It reads the product and group ids from the intent
 * extras, asks ProductApi for that group, and fills a vertical list with the group's partakers
 * through PartakerAdapter. The list stays empty until the answer arrives; a failure shows an error
 * toast instead.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.PartakerAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.GroupPurchase;

/**
 * The members of a group purchase ("group_id", an int or a long, of the product "product_id");
 * serves the link "<app_id>://module.product.group.detail".
 */
public class GroupPurchaseDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_group_purchase_detail);
        final RecyclerView list = findViewById(R.id.partaker_list);
        // The layout manager is set before any adapter arrives, because a RecyclerView lays out
        // nothing without one.
        list.setLayoutManager(new LinearLayoutManager(this));
        Bundle extras = getIntent().getExtras();
        // Both extras are cast to Number and narrowed with intValue, so an Integer or a Long extra
        // works alike. Both must be present, since neither is checked before the cast.
        ProductApi.getInstance().getGroupInfoById(((Number) extras.get("product_id")).intValue(), ((Number) extras.get("group_id")).intValue(),
                new ResponseCallback<GroupPurchase>() {
                    @Override
                    public void onSuccess(GroupPurchase group) {
                        // The adapter is created only once the group has loaded, so the list is
                        // empty until then.
                        list.setAdapter(new PartakerAdapter(group.getPartakers()));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showError(GroupPurchaseDetailActivity.this, e);
                    }
                });
    }
}
