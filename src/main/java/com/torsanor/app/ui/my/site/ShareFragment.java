/*
 * Shows the user's own shares as a paged, pull-to-refresh list drawn by ShareAdapter. loadData
 * requests a page from the server and fills in plug types from the local spot database off the
 * main thread. It then hands the result to onDataLoaded on the fragment's handler, which appends
 * to or replaces the shares list before updateView notifies the adapter. The fragment is also the
 * adapter's load-more callback. Request code 3, used by the detail screen and by the empty-view
 * button, triggers a fresh load.
 */
package com.torsanor.app.ui.my.site;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.service.share.LocationSelectFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class ShareFragment extends ListFragment<MyApi.MyPlugShare> {
    private final int pageSize = 20;

    private List<PlugShare> shares = new ArrayList<>();

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, before the view exists, so the first request has already begun when
        // onViewCreated builds the list.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "充电点分享";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_comment, container, false);
    }

    @Override
    public void showEmptyView(boolean show) {
        super.showEmptyView(show);

        // The custom empty layout replaces the contents of emptyView on every call; removeAllViews
        // keeps repeated calls from stacking copies.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.content_share_collect_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.emptyView.removeAllViews();
        this.emptyView.addView(emptyView);
        emptyView.findViewById(R.id.resubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts location selection with ShareSecondFragment as the follow-up screen and
                // request code 3, so returning from it reloads the list.
                Bundle bundle = new Bundle();
                bundle.putString("targetFragment", ShareSecondFragment.class.getCanonicalName());
                bundle.putBoolean("isFromMy", true);
                ActivityNavigator.startFragmentForResult(ShareFragment.this, LocationSelectFragment.class, bundle, 3);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed as the adapter's load-more callback, and the adapter is the
        // divider provider for the decoration.
        ShareAdapter adapter = new ShareAdapter(this, shares, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Scroll-triggered loading is blocked while the pull-to-refresh spinner shows, so a More
        // request cannot start during a refresh.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return shares.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a request is running is ignored, whatever its load type.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // The page cursor is the created_at of the last loaded share for More requests. It is 0
        // for New and Refresh, or when the list is empty.
        long createdAt = 0;
        if (loadType == LoadType.More && shares.size() > 0) {
            createdAt = shares.get(shares.size() - 1).getCreated_at();
        }

        Subscription subscription = ApiFactory.myApi().getMyShare(createdAt, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.MyPlugShare>() {
                    @Override
                    public void call(MyApi.MyPlugShare myPlugShare) {
                        // This runs on the io thread because it sits before observeOn, so the
                        // database lookups stay off the handler's thread. A share whose id matches
                        // a stored spot takes that spot's type; others keep the server's value.
                        fillSpotTypes(myPlugShare);
                    }

                    private void fillSpotTypes(MyApi.MyPlugShare myPlugShare) {
                        if (myPlugShare.getList() != null) {
                            for (PlugShare spot : myPlugShare.getList()) {
                                Spot daoSpot = DaoManager.getInstance(getActivity()).getDaoSession().getSpotDao().load(spot.getId());
                                if (daoSpot != null) {
                                    spot.setPlugType(daoSpot.getSpotType());
                                }
                            }
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MyPlugShare>() {
                    @Override
                    public void call(MyApi.MyPlugShare myPlugShare) {
                        // The load type is attached to the response before onDataLoaded, which
                        // checks isMore to choose between appending and replacing.
                        myPlugShare.setLoadType(loadType);
                        onDataLoaded(myPlugShare);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void onDataLoaded(MyApi.MyPlugShare myPlugShare) {
        if (myPlugShare.isSuccess()) {
            // A page of exactly 20 items means more may follow; a shorter or null list ends
            // paging. For example, 20 items set hasMore to true and 13 set it to false.
            hasMore = myPlugShare.getList() != null && myPlugShare.getList().size() == 20;
            if (myPlugShare.getList() != null) {
                // isMore responses are appended; any other response clears and refills the list. A
                // null list leaves shares untouched.
                if (myPlugShare.isMore()) {
                    shares.addAll(myPlugShare.getList());
                } else {
                    shares.clear();
                    shares.addAll(myPlugShare.getList());
                }
            }
        } else {
            Toaster.showMessage(myPlugShare.getMessage());
        }

        super.onDataLoaded(myPlugShare);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The refresh spinner stops only once no request is running.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 is handled, by reloading from the first page; resultCode and data
        // are not read.
        switch (requestCode) {
            case 3:
                loadData(LoadType.New);
                break;
        }
    }
}
