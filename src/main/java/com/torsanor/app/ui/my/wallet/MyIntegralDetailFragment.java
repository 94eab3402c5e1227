/*
 * Shows the user's bonus record history as a list paged by record creation time rather than by
 * page number. onCreate starts the first load, and onViewCreated wires the toolbar back button,
 * pull-to-refresh (a Refresh load), a scroll listener for next pages and a
 * MyIntegralDetailAdapter. That adapter uses the same records list this class fills and takes this
 * fragment as its load-more callbacks. loadData sends the last record's ctime and the page size on
 * the io scheduler, and the reply comes back on the fragment's handler to onDataLoaded, which sets
 * hasMore and merges records; updateView then stops the spinner and redraws.
 */
package com.torsanor.app.ui.my.wallet;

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
import com.torsanor.app.bean.UserBonusRecord;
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

public class MyIntegralDetailFragment extends ListFragment<MyApi.MyIntegralDetail> {
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;
    /**
     * Used both as the request size and as the hasMore test in onDataLoaded.
     */
    private final int pageSize=20;


    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<UserBonusRecord> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The first load starts here, before onViewCreated has built the list.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "积分明细";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_comment, container, false);
    }

    @Override
    public void showEmptyView(boolean layoutChanged) {
        super.showEmptyView(layoutChanged);
        // The empty state sets a white root background on top of the base class's empty view.
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_mine_integral_empty);
        ((TextView) rootView.findViewById(R.id.tips)).setText("暂无数据");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyIntegralDetailAdapter adapter = new MyIntegralDetailAdapter(this, records, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // No scroll-triggered load while the refresh spinner is visible.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return records.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        if (!isLoading()) {
            super.loadData(loadType);
            // paging is keyed on the creation time of the last loaded record
            long ctime=0;
            // Example: if the last loaded record has ctime T, More sends T; New, Refresh, or More
            // with no records loaded send 0.
            if (loadType == LoadType.More && records.size() > 0) {
                ctime = records.get(records.size() - 1).getCtime();
            }
            addSubscription(ApiFactory.myApi()
                    .getBonusRecord(ctime,pageSize)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.<MyApi.MyIntegralDetail>shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.MyIntegralDetail>() {
                        @Override
                        public void call(final MyApi.MyIntegralDetail response) {
                            response.setLoadType(loadType);
                            // No cursor is stored; the next More reads it from the last record at
                            // request time, so after a failed More the same ctime is sent again.
                            onDataLoaded(response);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            onLoadError(throwable);
                        }
                    }));
        }
    }

    @Override
    protected void onDataLoaded(MyApi.MyIntegralDetail response) {
        if (response.isSuccess()) {
            // a full page means another page may follow
            hasMore = response.getData() != null && response.getData().size() == pageSize;
            if (response.getData() != null) {
                // A reply flagged isMore is appended after the existing records; any other
                // replaces them, so a refresh drops earlier pages.
                if (response.isMore()) {
                    records.addAll(response.getData());
                } else {
                    records.clear();
                    records.addAll(response.getData());
                }
            }
        } else {
            // A failed reply leaves records and hasMore unchanged and shows the server's message.
            Toaster.showMessage(response.getMessage());
        }
        super.onDataLoaded(response);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        // Errors that get past the retry show a generic network toast.
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stops only when no request is still pending.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        // A full redraw also recounts rows, so the adapter's footer follows the latest hasMore
        // answer.
        mList.getAdapter().notifyDataSetChanged();
    }

}
