/*
 * Lets the user pick a province for community posts and returns the choice to the calling
 * activity. onCreate reads the car brand id. initView wires the toolbar, the list and the retry
 * handler, then starts loadCities. The response is delivered on the fragment's handler and either
 * fills the list through showProvinces or switches to the error status. Tapping a row caches the
 * chosen category, sets it as the activity result and finishes the activity.
 */
package com.torsanor.app.ui.community.dynamic.province;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ProvinceCategory;
import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProvinceSelectFragment extends BaseStatusFragment {

    @Bind(R.id.current_location)
    View mCurrentLayout;
    @Bind(R.id.location_province)
    TextView mLocationProvince;
    @Bind(R.id.count)
    TextView mCount;

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Backing list handed to the adapter in initView; rows are added to it through the adapter's
     * appendData.
     */
    private List<TimelineCategory> categories = new ArrayList<>();
    /**
     * Holds the local categories from the response; only its first entry is shown in the header
     * row.
     */
    private List<TimelineCategory> localCategories = new ArrayList<>();
    private ProvinceAdapter adapter;

    private String carBrandId;

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_community_province;
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter and detaches it from the RecyclerView before the base class tears the
        // view down.
        adapter = null;
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Expects an arguments bundle; the brand id read here is the only parameter sent with the
        // category request.
        carBrandId = getArguments().getString("carBrandId");
    }

    @Override
    protected void initView(View view) {
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        getContentView().setBackgroundColor(getResources().getColor(R.color.dividerX1));
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        adapter = new ProvinceAdapter(categories);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TimelineCategory category = adapter.getItem(position);
                // The same category is stored in CacheStore under "category" and returned as the
                // "data" extra with RESULT_OK before the activity finishes.
                CacheStore.put("category", category);
                Intent intent = new Intent();
                intent.putExtra("data", category);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading status again before reissuing the request.
                setStatus(Status.STATUS_LOADING);
                loadCities();
            }
        });

        loadCities();

    }

    private void loadCities() {
        // The request runs on the io scheduler and its result is observed on the fragment's
        // handler, so showProvinces and showError run on that handler's thread; the subscription
        // is registered through addSubscription.
        addSubscription(ApiFactory.communityApi().getCityCategories(carBrandId)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.CityCategory>() {
                    @Override
                    public void call(CommunityApi.CityCategory category) {
                        if (category.isSuccess()) {
                            showProvinces(category.data);
                        } else {
                            showError(category.getMessage());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any thrown error, such as a failed connection, shows a fixed
                        // network-error message instead of the server text.
                        showError("网络异常");
                    }
                })
        );
    }

    private void showProvinces(ProvinceCategory category) {

        setStatus(Status.STATUS_NORMAL);
        localCategories.addAll(category.localCategoryList);
        // With no local category the header row is hidden; otherwise it shows the first one's name
        // and count, e.g. a postNumber of 5 becomes "5帖子".
        if (localCategories.size() == 0) {
            mCurrentLayout.setVisibility(View.GONE);
        } else {
            mCurrentLayout.setVisibility(View.VISIBLE);
            mLocationProvince.setText(localCategories.get(0).name);
            mCount.setText(localCategories.get(0).postNumber + "帖子");
        }
        // Province rows come from cityCategoryList and are appended to the shared categories list
        // through the adapter.
        adapter.appendData(category.cityCategoryList);

    }

    private void showError(String error) {
        setStatus(Status.STATUS_ERROR);
        Toaster.showMessage(error);
    }

    @Override
    protected String getPageName() {
        return "切换省份";
    }
}
