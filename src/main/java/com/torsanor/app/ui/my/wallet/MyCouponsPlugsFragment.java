/*
 * Shows a paged list of Spot entries fetched for the spot id passed in the fragment arguments.
 * onCreate starts the first load, and onViewCreated wires the toolbar, pull-to-refresh (a Refresh
 * load), a scroll listener for next pages and an adapter over the same spots list this class
 * fills. loadData requests a page on the io scheduler, retries per HttpHelper.shouldRetry and
 * handles the reply on the fragment's handler. onDataLoaded merges the reply into spots and sets
 * hasMore, then updateView stops the spinner and redraws the list.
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
import com.torsanor.app.bean.Spot;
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

public class MyCouponsPlugsFragment extends ListFragment<MyApi.MyCouponsForPlug> {
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;
    /**
     * Sent as the page size and also used to decide hasMore: exactly 20 items back means another
     * page may exist.
     */
    private final int pageSize=20;
    /**
     * Filled in place and never reassigned, since the adapter is given this same list object.
     */
    private List<Spot> spots = new ArrayList<>();
    /**
     * Last page loaded successfully; a More load asks for currentPage + 1.
     */
    private int currentPage = 1;

    private String spotId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Requires an arguments bundle; a missing "spotId" key leaves spotId null, and it is sent
        // with each request as is.
        spotId = getArguments().getString("spotId");
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "可以使用优惠券的站点";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_coupons_plugs, container, false);
    }

    @Override
    public void showEmptyView(boolean layoutChanged) {
        super.showEmptyView(layoutChanged);
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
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
        MyCouponsPlugsAdapter adapter = new MyCouponsPlugsAdapter(this, spots, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Scroll-triggered loading is off while the refresh spinner shows, so a refresh and a
        // next-page load don't overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return spots.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a request is pending is dropped, not queued.
        if (!isLoading()) {
            super.loadData(loadType);
            final int page;
            // Example: with pages 1 and 2 loaded, currentPage is 2, so More asks for page 3; New
            // and Refresh always ask for page 1.
            if (loadType == LoadType.More) {
                page = currentPage + 1;
            } else {
                page = 1;
            }
            addSubscription(ApiFactory.myApi()
                    .getMyCouponSpotInfo(page, pageSize, spotId)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.<MyApi.MyCouponsForPlug>shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.MyCouponsForPlug>() {
                        @Override
                        public void call(final MyApi.MyCouponsForPlug response) {
                            response.setLoadType(loadType);
                            if (response.isSuccess()) {
                                // Advanced only on success, so a failed More leaves currentPage as
                                // is and the next More asks for the same page again.
                                currentPage = page;
                            }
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
    protected void onDataLoaded(MyApi.MyCouponsForPlug response) {
        if (response.isSuccess()) {
            // a full page means another page may follow
            hasMore = response.getData() != null && response.getData().size() == pageSize;
            if (response.getData() != null) {
                // A reply flagged isMore is appended; any other reply replaces the list, so a
                // refresh drops pages loaded earlier.
                if (response.isMore()) {
                    spots.addAll(response.getData());
                } else {
                    spots.clear();
                    spots.addAll(response.getData());
                }
            }
        } else {
            // On a failed reply spots and hasMore stay unchanged and the server's message is
            // shown.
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
        // The spinner stops only once no request is pending.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        // The whole list is redrawn, since spots may have been cleared or appended in bulk.
        mList.getAdapter().notifyDataSetChanged();
    }
}
