/*
 * Lists orders in a RecyclerView with pull-to-refresh, load-more paging, a dismissible tips view
 * and an empty state. loadData fetches one page of 20 from the order API on the io scheduler,
 * retried under HttpHelper's policy. It delivers the page on the fragment's handler to
 * onDataLoaded, which fills the orders list and sets hasMore. updateView then stops the refresh
 * spinner and redraws. The adapter holds the same orders list and uses this fragment as its
 * load-more callbacks.
 */
package com.torsanor.app.ui.my.order;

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
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Order;
import com.torsanor.app.order.OrderApi;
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

public class ErrorOrderFragment extends ListFragment<OrderApi.OrderList> {

    private final int pageSize = 20;
    /**
     * Shared with the adapter, so it is only changed in place; replacing the object would detach
     * it from what is shown.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Last page loaded with success; only a More load reads it.
     */
    private int pageIndex = 1;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.tipsView)
    View mTipsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading begins here, before the view is built.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "结算异常";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_error_order, container, false);
    }

    @Override
    public void showEmptyView(boolean empty) {
        // After the base call, the empty view is given this fragment's icon and text each time it
        // is shown.
        super.showEmptyView(empty);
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

        // The scroll listener is given this fragment as its load-more callbacks.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        // Shown each time the view is created, and hidden only by the close button.
        mTipsView.setVisibility(View.VISIBLE);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed twice: as owner, for context and navigation, and as the load-more
        // callbacks whose hasMore decides the footer row.
        ErrorOrderAdapter mAdapter = new ErrorOrderAdapter(this, orders, this);
        mList.setAdapter(mAdapter);
        mList.addItemDecoration(new DividerDecoration(mAdapter));
    }

    @OnClick({
            R.id.closeView
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeView:
                mTipsView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is off while a pull refresh is running, so the two loads do not overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return orders.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {

        // A call made during a running load is dropped.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // More asks for the page after the last successful one, and other types start at 1; e.g.
        // after page 3, More requests 4.
        int pageIndex = 1;
        if (loadType == LoadType.More) {
            pageIndex = this.pageIndex + 1;
        }

        final int page = pageIndex;

        // The local pageIndex equals page here, so the request and the success update use the same
        // number.
        addSubscription(ApiFactory.orderApi().getOrderList(pageIndex, pageSize, 500)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<OrderApi.OrderList>() {
                    @Override
                    public void call(OrderApi.OrderList orderList) {
                        // The page field is advanced only for a successful response.
                        orderList.setLoadType(loadType);
                        if (orderList.isSuccess()) {
                            ErrorOrderFragment.this.pageIndex = page;
                        }
                        onDataLoaded(orderList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is passed on as is; onLoadError shows a generic network
                        // error for any cause.
                        onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onDataLoaded(OrderApi.OrderList orderList) {
        // On success, hasMore is recomputed from this page's size: 20 items gives true, 13 items
        // or a null list gives false.
        if (orderList.isSuccess()) {
            // a full page means there may be more to load
            hasMore = orderList.getData() != null && orderList.getData().size() == pageSize;
            if (orderList.getData() != null) {
                // More appends, and other types replace the list. A null list keeps the current
                // orders.
                if (orderList.isMore()) {
                    orders.addAll(orderList.getData());
                } else {
                    orders.clear();
                    orders.addAll(orderList.getData());
                }
            }
        } else {
            // A failed response keeps the current orders and hasMore and only shows the server's
            // message.
            Toaster.showMessage(orderList.getMessage());
        }

        // Called in both cases, after the list and hasMore are settled.
        super.onDataLoaded(orderList);
    }

    @Override
    protected void onLoadError(Throwable error) {
        Toaster.showNetworkError();
        super.onLoadError(error);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // The spinner stops only once no load is running, so a refresh keeps spinning until its
        // response is handled.
        if (!isLoading())
            mRefreshLayout.setRefreshing(false);
        // Redraws from the shared list, including the footer row that depends on hasMore.
        mList.getAdapter().notifyDataSetChanged();
    }

    public void refresh() {
        // Loads at once on the calling thread rather than posting to the handler.
        loadData(LoadType.Refresh);
    }
}
