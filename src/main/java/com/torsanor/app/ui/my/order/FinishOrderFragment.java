/*
 * Loads the user's orders page by page, 20 at a time, asking the order API with status value 2000,
 * and shows them through FinishOrderAdapter. A load starts in onCreate, and later loads come from
 * pull-to-refresh, scrolling to the end, a successful comment result, or bus event 216. Each
 * response is received on the fragment's handler. It updates the page number, the more-data flag
 * and the shared orders list, and the base class then calls updateView to redraw. Only one load
 * runs at a time, because loadData does nothing while a load is in progress.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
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
import com.torsanor.app.bean.Order;
import com.torsanor.app.order.OrderApi;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class FinishOrderFragment extends ListFragment<OrderApi.OrderList> {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Page size also decides whether more data exists: a full page means another may follow.
     */
    private final int pageSize = 20;
    /**
     * Last page that loaded successfully, counted from 1.
     */
    private int page = 1;
    /**
     * The list that loadData fills and FinishOrderAdapter displays.
     */
    private List<Order> orders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before the view exists, so the response may arrive before onViewCreated.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "已完成";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_finish_order, container, false);
        return v;
    }

    @Override
    public void showEmptyView(boolean show) {
        super.showEmptyView(show);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_order_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无订单");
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

        // The scroll listener is given this fragment, which can refuse load-more through
        // isLoadMoreEnabled.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        final FinishOrderAdapter adapter = new FinishOrderAdapter(this, orders, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is blocked while a pull-to-refresh is running, so two page requests cannot
        // overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return orders.size() > 0;
    }

    @Override
    public void loadData(final LoadType type) {
        // A call made during a running load is dropped, not queued.
        if (!isLoading()) {
            super.loadData(type);

            // More asks for the next page, and any other type starts again at page 1.
            final int targetPage = type == LoadType.More ? page + 1 : 1;
            addSubscription(ApiFactory.orderApi().getOrderList(
                    targetPage, pageSize, 2000)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<OrderApi.OrderList>() {
                        @Override
                        public void call(OrderApi.OrderList ordersResult) {
                            ordersResult.setLoadType(type);
                            if (ordersResult.isSuccess()) {
                                // page changes only on success, so a failed More request asks for
                                // the same page again next time.
                                page = targetPage;
                            }
                            onDataLoaded(ordersResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            onLoadError(e);
                        }
                    }));
        }
    }

    @Override
    protected void onDataLoaded(OrderApi.OrderList ordersResult) {
        if (ordersResult.isSuccess()) {

            // For example, 20 items gives hasMore true and 13 gives false. A null list also gives
            // false.
            hasMore = ordersResult.getData() != null && ordersResult.getData().size() == pageSize;
            if (ordersResult.getData() != null) {
                // A More result is appended, and any other result replaces the whole list.
                if (ordersResult.isMore()) {
                    orders.addAll(ordersResult.getData());
                } else {
                    orders.clear();
                    orders.addAll(ordersResult.getData());
                }
            }
        } else {
            Toaster.showMessage(ordersResult.getMessage());
        }
        // The base class is called on success and on failure alike, so the view is redrawn either
        // way.
        super.onDataLoaded(ordersResult);
    }

    @Override
    protected void onLoadError(Throwable e) {
        Toaster.showNetworkError();
        super.onLoadError(e);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stops only when no load is running.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code the adapter uses to open the comment screen.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            loadData(LoadType.Refresh);
        }
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        switch (event.getCode()) {
            // Bus event 216 reloads the list from page 1.
            case 216:
                refresh();
                break;
        }
        super.onNotify(event);
    }

    /**
     * Reloads from page 1. MyOrderFragment.selectTab calls this on each order list fragment.
     */
    public void refresh() {
        loadData(LoadType.Refresh);
    }
}
