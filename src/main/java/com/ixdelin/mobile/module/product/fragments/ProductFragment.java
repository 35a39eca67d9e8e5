/*
 * Inflates the home page and wires the search button to SearchActivity. It then loads the home
 * areas and sets a HomeAreaAdapter, given the home_background view, on a RecyclerView with a
 * linear layout manager. onDestroyView detaches that adapter before the view is torn down. The
 * cart badge refresh is inherited from CartBadgeFragment.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.adapter.HomeAreaAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.HomeArea;

/**
 * The home page: its areas, a search button and the cart badge.
 */
public class ProductFragment extends CartBadgeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mproduct_fragment_product, container, false);
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SearchActivity.class));
            }
        });
        final RecyclerView list = view.findViewById(R.id.home_list);
        // The layout manager is set before the request, so the list is ready whenever the adapter
        // arrives.
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        ProductApi.getInstance().getHomeArea(new ResponseCallback<HomeArea>() {
            @Override
            public void onSuccess(HomeArea homeArea) {
                // getAreas builds new Area objects on every call and drops entries whose key maps
                // to no style.
                HomeAreaAdapter adapter = new HomeAreaAdapter(homeArea.getAreas());
                adapter.setBackgroundView(view.findViewById(R.id.home_background));
                list.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable e) {
                // A failed request leaves the list empty and shows a toast.
                ToastUtils.showError(view.getContext(), e);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the home areas ends their adapter's flip and banner timers.
        ((RecyclerView) getView().findViewById(R.id.home_list)).setAdapter(null);
        // The adapter is detached before super runs, while the list can still be found through
        // getView.
        super.onDestroyView();
    }
}
