/*
 * Shows the wallet's balance records in a paged list with pull-to-refresh and load-more. loadData
 * requests page 1 for New and Refresh loads and the page after the last one loaded for More loads.
 * It runs the request on the io scheduler and delivers the result through the fragment's handler.
 * onDataLoaded appends to or replaces records, the same list the adapter holds, and sets hasMore;
 * updateView then stops the refresh spinner and redraws the list. The first load starts in
 * onCreate, before the view exists.
 */
package com.torsanor.app.ui.my.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.BalanceRecord;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

/**
 * 余额明细
 */
public class BalanceDetailFragment extends ListFragment<MyApi.WalletData> {

    /**
     * Not private, because BalanceDetailFragment$$ViewBinder assigns these fields directly after
     * inflation.
     */
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;

    /**
     * Used both as the request size and as the full-page test for hasMore.
     */
    private final int pageSize = 20;
    /**
     * Last page loaded successfully; More loads request page + 1.
     */
    private int page = 1;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<BalanceRecord> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        loadData(LoadType.New);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_balance_detail, container, false);
    }

    @Override
    protected String getPageName() {
        return "余额明细";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that, even if the refresh fails, a later More asks
                // for page 2 instead of continuing past the old page.
                page = 1;
                loadData(LoadType.Refresh);
            }
        });

        // The fragment is passed as the load-more callback; isLoadMoreEnabled below returns false
        // during a swipe refresh.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        RechargeRecordAdapter adapter = new RechargeRecordAdapter(this, records, this);
        mList.setAdapter(adapter);
        // The same adapter is given to the decoration as its divider source.
        mList.addItemDecoration(new DividerDecoration(adapter));

        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a load is running is dropped, not queued.
        if (!isLoading()) {
            super.loadData(loadType);
            // With page 3 loaded, More requests page 4; New and Refresh always request page 1.
            final int requestPage = (loadType == LoadType.More) ? page + 1 : 1;
            addSubscription(ApiFactory.myApi().getMoneyRecord(
                            requestPage,
                            pageSize)
                            .subscribeOn(Schedulers.io())
                            .retry(HttpHelper.shouldRetry())
                            .observeOn(HandlerScheduler.of(getHandler()))
                            .subscribe(new Action1<MyApi.WalletData>() {
                                @Override
                                public void call(MyApi.WalletData balanceData) {

                                    if (balanceData.isSuccess()) {
                                        // The page advances only on success; after a failure, the
                                        // next More asks for the same page again.
                                        page = requestPage;
                                    }

                                    // The load type travels with the response; onDataLoaded checks
                                    // isMore to decide whether to append or replace.
                                    balanceData.setLoadType(loadType);
                                    onDataLoaded(balanceData);

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    onLoadError(throwable);

                                }
                            })
            );
        }
    }

    @Override
    protected void onDataLoaded(MyApi.WalletData balanceData) {

        if (balanceData.isSuccess()) {


            // hasMore becomes true only when exactly pageSize records came back. 20 records give
            // true; 7 records or null data give false.
            hasMore = (balanceData.getData() != null
                    && balanceData.getData().size() == pageSize) ;

            List<BalanceRecord> tempBalances = balanceData.getData();

            if (tempBalances != null) {
                // A More load appends and any other load replaces the list; null data leaves
                // records unchanged.
                if (balanceData.isMore()) {
                    records.addAll(tempBalances);
                } else {
                    records.clear();
                    records.addAll(tempBalances);
                }
            }
        } else {
            // A failed response shows the server's message and keeps the current records.
            Toaster.showMessage(balanceData.getMessage());
        }
        super.onDataLoaded(balanceData);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        // Every thrown error shows the same network error toast.
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void updateView() {
        super.updateView();

        // The spinner stops only once no load is in progress.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        // The whole list is redrawn on each update.
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Returns false while the swipe refresh is active, so a More load does not start during a
        // refresh.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // Counts as loaded once at least one record is held.
        return records.size() > 0;
    }

    @Override
    public void showEmptyView(boolean withEmpty) {
        super.showEmptyView(withEmpty);
        // Restyles the empty view after the base class shows it: a white background, the
        // empty-balance icon and the no-records text.
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_balance_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无记录");
    }
}
