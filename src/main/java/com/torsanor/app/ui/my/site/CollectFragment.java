/*
 * Shows a paged, pull-to-refresh list of plug shares returned by getCollectedPlugs. loadData
 * fetches a page on an io thread and fills each item's plug type from the local Spot table there.
 * The result then reaches onDataLoaded on the fragment's handler, which appends to or replaces the
 * shares list that the adapter reads, and updateView redraws the list. An empty result shows a
 * prompt whose button opens location selection with request code 2, and onActivityResult refreshes
 * when that request returns.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.service.share.LocationSelectFragment;
import com.torsanor.app.ui.service.share.collect.StationInfoWriteFragment;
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

import rx.functions.Action1;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

/**
 * 我采集的充电站
 */
public class CollectFragment extends ListFragment<MyApi.MyPlugShare> {


    /**
     * Used both as the request size and as the full-page test in onDataLoaded, where only a
     * response of exactly 20 items sets hasMore to true.
     */
    private final int pageSize = 20;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.list)
    RecyclerView mList;

    /**
     * The same list instance is handed to ShareAdapter in onViewCreated, and onDataLoaded changes
     * it in place, so reassigning it would cut the adapter off from the data.
     */
    private List<PlugShare> shares = new ArrayList<>();

    public CollectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load starts in onCreate, before the views exist; its result comes back later
        // through the handler.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "充电站采集";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_comment, container, false);
    }

    @Override
    public void showEmptyView(boolean remove) {
        super.showEmptyView(remove);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.content_share_collect_empty, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // showEmptyView can run more than once, so the old prompt is removed before the new one is
        // added; otherwise prompts would stack.
        emptyView.removeAllViews();
        emptyView.addView(layout);
        ((ImageView) layout.findViewById(R.id.icon)).setImageResource(R.drawable.ic_no_collect_charger_point);
        ((TextView) layout.findViewById(R.id.tips_title)).setText("您还没采集过任何充电站");
        TextView resubmit = ((TextView) layout.findViewById(R.id.resubmit));
        resubmit.setText("采集充电站");
        resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes StationInfoWriteFragment's class name, a purpose string and an isFromMy
                // flag to LocationSelectFragment; request code 2 is the one onActivityResult
                // checks.
                Bundle bundle = new Bundle();
                bundle.putString("targetFragment", StationInfoWriteFragment.class.getCanonicalName());
                bundle.putString("selectLocationPurpose", "purpose_collect_plug");
                bundle.putBoolean("isFromMy", true);
                ActivityNavigator.startFragmentForResult(CollectFragment.this, LocationSelectFragment.class, bundle, 2);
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
                CollectFragment.this.loadData(LoadType.Refresh);
            }

        });

        // The scroll listener gets this fragment, whose isLoadMoreEnabled keeps paging off while a
        // swipe refresh is showing.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ShareAdapter adapter = new ShareAdapter(this, shares, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Returns false during a pull refresh, so a load-more is not started while the list is
        // being replaced.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }


    @Override
    protected boolean isDataLoaded() {
        return shares.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a request is in flight returns at once and is not queued.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // Paging uses a created_at cursor, not a page number. New and Refresh send 0. More sends
        // the last item's created_at, so a last item with created_at 1500 makes the next request
        // carry 1500. An empty list also sends 0, even for More.
        long createdAt = 0;
        if (loadType == LoadType.More && shares.size() > 0) {
            createdAt = shares.get(shares.size() - 1).getCreated_at();
        }

        // subscribeOn runs the request and the doOnNext step on an io thread; observeOn moves the
        // subscriber to the fragment's handler, so onDataLoaded changes shares only on that
        // thread.
        addSubscription(ApiFactory.myApi().getCollectedPlugs(createdAt, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.MyPlugShare>() {
                    @Override
                    public void call(MyApi.MyPlugShare myPlugShare) {
                        fillSpotPlugTypes(myPlugShare);
                    }

                    // Runs before observeOn, so each share's local database load happens off the
                    // handler thread. A null list is skipped, and shares with no matching Spot
                    // keep their current plug type.
                    private void fillSpotPlugTypes(MyApi.MyPlugShare myPlugShare) {
                        if (myPlugShare.getList() != null) {
                            for (PlugShare share : myPlugShare.getList()) {
                                Spot spot = DaoManager.getInstance(getActivity())
                                        .getDaoSession().getSpotDao().load(share.getId());
                                if (spot != null) {
                                    share.setPlugType(spot.getSpotType());
                                }
                            }
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MyPlugShare>() {
                       @Override
                       public void call(MyApi.MyPlugShare myPlugShare) {
                           handleResult(myPlugShare);
                       }

                       private void handleResult(MyApi.MyPlugShare myPlugShare) {
                           // The response is stamped with the load type of the request that
                           // produced it before onDataLoaded reads isMore() on it.
                           myPlugShare.setLoadType(loadType);
                           onDataLoaded(myPlugShare);
                       }
                   }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onDataLoaded(MyApi.MyPlugShare plugShare) {
        if (plugShare.isSuccess()) {
            // A null list counts as not full, so it also stops paging.
            hasMore = plugShare.getList() != null && plugShare.getList().size() == pageSize;
            // A successful response with a null list leaves shares as they were, even for a
            // refresh.
            if (plugShare.getList() != null) {
                if (plugShare.isMore()) {
                    shares.addAll(plugShare.getList());
                } else {
                    // Clearing first makes a non-More result replace the list instead of extending
                    // it.
                    shares.clear();
                    shares.addAll(plugShare.getList());
                }
            }
        } else {
            // On failure both shares and hasMore are left untouched, so the list keeps what it
            // showed.
            Toaster.showMessage(plugShare.getMessage());
        }

        super.onDataLoaded(plugShare);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        // Errors that HttpHelper.shouldRetry() does not retry away end here; the toast comes
        // before the base handling.
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stops only once no request is in flight.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    /**
     * 分离其他Activity的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, from the empty-view button, is handled. resultCode is ignored, so
        // any return from that request triggers a refresh.
        if (requestCode == 2) {  //如果是分享结果
            loadData(LoadType.Refresh);
        }
    }

}
