/*
 * Keeps one list of records for the adapter and fills it page by page through load(). The first
 * load starts with the view; pull to refresh calls load(1), and the adapter's load-more callback
 * calls load(page + 1). page therefore decides which page comes next, and it moves only after a
 * successful answer. Answers arrive on the fragment's handler: a first page clears the list before
 * the adapter gets the new records and learns whether another page may follow. A failed answer or
 * error stops the spinner and tells the adapter that nothing more follows.
 */
package com.torsanor.app.ui.my.deposit;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.MarginRecord;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The deposit's history (/pingpp/listMarginFlow), page by page: pull to reload, scroll to the end
 * for the next page.
 */
public class DepositDetailFragment extends BaseFragment {
    /**
     * Used both as the size requested from the server and as the threshold that decides whether a
     * further page is offered.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout mRefreshLayout;
    private DepositDetailAdapter adapter;
    /**
     * Passed to the adapter's constructor. load clears it only when a first page has arrived.
     */
    private final List<MarginRecord> records = new ArrayList<>();
    /** The last page loaded, 1-based; 0 before the first. */
    private int page;

    @Override
    protected String getPageName() {
        return "保证金明细";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_balance_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        adapter = new DepositDetailAdapter(this, records);
        adapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page holds the last successful page, so after a failed load the next load-more
                // asks for the same page again.
                load(page + 1);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerDecoration(adapter));
        list.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from the first page. The old records stay visible until
                // its answer arrives.
                load(1);
            }
        });
        // setRefreshing only shows the spinner and does not call onRefresh, so the first load is
        // started directly on the next line.
        mRefreshLayout.setRefreshing(true);
        load(1);
    }

    private void load(final int pageToLoad) {
        // Runs on the io scheduler, retries as HttpHelper.shouldRetry allows, and delivers on the
        // fragment's handler, so the callbacks can touch views.
        addSubscription(ApiFactory.myApi().listMarginFlow(pageToLoad, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MarginData>() {
                    @Override
                    public void call(MyApi.MarginData result) {
                        mRefreshLayout.setRefreshing(false);
                        if (!result.isSuccess()) {
                            Toaster.showMessage(result.getMessage());
                            // false with no records tells the adapter that no further page
                            // follows, so a refused page ends load-more until the next refresh.
                            adapter.addMoreData(false, null);
                            return;
                        }
                        List<MarginRecord> pageRecords = result.getData();
                        // Clearing waits for a successful answer, so a failed refresh keeps the
                        // current list on screen.
                        if (pageToLoad == 1) {
                            records.clear();
                        }
                        // Once page is updated, a further page is offered only after a full one.
                        // For example, 20 records allow another load-more, while 7 records or a
                        // null list end it.
                        page = pageToLoad;
                        // A full page may have a next one.
                        adapter.addMoreData(pageRecords != null && pageRecords.size() >= PAGE_SIZE, pageRecords);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors stop the spinner and end load-more just like a refused answer,
                        // and are additionally logged and shown as a network error.
                        mRefreshLayout.setRefreshing(false);
                        adapter.addMoreData(false, null);
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }
}
