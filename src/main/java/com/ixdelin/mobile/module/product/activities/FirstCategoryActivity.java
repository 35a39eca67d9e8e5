/*
 * Lists the second-level categories under the category given by the "id" extra (0 when absent),
 * titled by the "title" extra. Through CartBadgeActivity it also reloads the cart lines on create
 * and refreshes the badge on resume. The list stays empty until getSecondCategoryList answers;
 * then the names go into a plain ArrayAdapter, and a tap opens SecondCategoryActivity with that
 * category's id and name. A failed request shows an error toast and leaves the list empty.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-level categories of the category "id" (titled "title"); a tap opens its products.
 */
public class FirstCategoryActivity extends CartBadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView: the base class clears the cached cart lines and starts
        // loading them afresh.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_first_category);
        setTitle(getIntent().getStringExtra("title"));
        final ListView list = findViewById(R.id.category_list);
        ProductApi.getInstance().getSecondCategoryList(getIntent().getIntExtra("id", 0), new ResponseCallback<MaxResponse<SecondCategory>>() {
            @Override
            public void onSuccess(MaxResponse<SecondCategory> response) {
                // Kept final so the click listener can index it; names is built from it in the
                // same order, so row positions match one to one.
                final List<SecondCategory> categories = response.getResults();
                List<String> names = new ArrayList<>();
                for (SecondCategory category : categories) {
                    names.add(category.getName());
                }
                list.setAdapter(new ArrayAdapter<>(FirstCategoryActivity.this, android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes categories directly. For example, tapping the third row
                        // passes categories.get(2)'s id and name.
                        startActivity(new Intent(FirstCategoryActivity.this, SecondCategoryActivity.class)
                                .putExtra("id", categories.get(position).getId())
                                .putExtra("title", categories.get(position).getName()));
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                // On failure no adapter is set, so the list stays blank behind the toast.
                ToastUtils.showError(FirstCategoryActivity.this, e);
            }
        });
    }
}
