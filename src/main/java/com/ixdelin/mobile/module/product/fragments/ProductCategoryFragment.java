/*
 * Inflates the category page and wires the all-products button to ProductsActivity. It then
 * requests the category list and, on success, fills the ListView with category names. A tapped row
 * opens FirstCategoryActivity with the id and name found at that position. The cart badge refresh
 * is inherited from CartBadgeFragment and runs on resume and whenever the page is shown again.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-level categories (a tap opens the category's subcategories), all products and the
 * cart badge.
 */
public class ProductCategoryFragment extends CartBadgeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mproduct_fragment_category, container, false);
        view.findViewById(R.id.all_products).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ProductsActivity.class));
            }
        });
        final ListView list = view.findViewById(R.id.category_list);
        ProductApi.getInstance().getCategoryList(new ResponseCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> response) {
                // Kept final so the click listener reads the same list the names were built from;
                // row positions match list indexes one to one.
                final List<ProductType> types = response.getResults();
                List<String> names = new ArrayList<>();
                for (ProductType type : types) {
                    names.add(type.getName());
                }
                // A one-line text row per name. The adapter holds only the names, so the id is
                // read back from types by position.
                list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Sends the "id" and "title" extras for the tapped row; a tap on row 2
                        // sends the id and name of types.get(2).
                        startActivity(new Intent(v.getContext(), FirstCategoryActivity.class)
                                .putExtra("id", types.get(position).getId())
                                .putExtra("title", types.get(position).getName()));
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the list stays without an adapter and only a toast is shown.
                ToastUtils.showError(view.getContext(), e);
            }
        });
        return view;
    }
}
