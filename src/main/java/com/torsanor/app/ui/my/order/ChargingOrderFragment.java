/*
 * Shows orders one per page in a view pager with a circle indicator, or an empty layout with a
 * scan button when there are none. Loading starts in onCreate and again on certain bus events or
 * refresh(). loadData asks the order API for a page in the background, drops orders with status
 * 2000, and passes the result to onDataLoaded on the fragment's handler. onDataLoaded fills the
 * orders list that the pager adapter reads directly, then has the pager rebuild its pages.
 */
package com.torsanor.app.ui.my.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.order.OrderApi;
import com.torsanor.app.order.OrderManager;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChargingOrderFragment extends ListFragment<OrderApi.OrderList> {

    private final int pageSize = 20;

    @Bind(R.id.view_page)
    ViewPager mViewPage;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;

    /**
     * The pager adapter is given this same list object, so the list must be changed in place and
     * never replaced, or the pager would keep showing old data.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Last page loaded with success; only a More load reads it.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "待处理";
    }

    @Override
    @Subscribe
    public void onNotify(final BusEvent event) {
        // Each handled code posts its work to the fragment's handler instead of loading inside the
        // bus callback.
        switch (event.getCode()) {
            // Code 212 refreshes only when orders are already shown and the current order status
            // info exists with a status of at least 800; otherwise the event is ignored.
            case 212:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (orders.size() > 0) {
                            OrderStatusInfo orderStatusInfo = OrderManager.getInstance().getOrderStatusInfo();
                            if (orderStatusInfo != null && orderStatusInfo.getStatus() >= 800) {
                                loadData(LoadType.Refresh);
                            }
                        }
                    }
                });
                break;
            // Code 215 always refreshes.
            case 215:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LoadType.Refresh);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void updateLoadingState() {
        // The adapter reads the shared orders list, so notifying it is enough for the pager to
        // pick up the new orders.
        mViewPage.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charging_order, container, false);
    }

    @Override
    public void showEmptyView(boolean empty) {
        super.showEmptyView(empty);
        // Inflated with no parent, so a match-parent size (-1, -1) is set explicitly before the
        // view is added.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.content_charging_order_empty, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Clearing first keeps repeated calls from stacking several copies of the empty layout.
        emptyView.removeAllViews();
        emptyView.addView(contentView);
        View scan = contentView.findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the scan event, asks for camera permission and then closes the hosting
                // activity.
                Analytics.onEvent(getActivity(), "扫一扫-我的订单");
                requestCameraPermission();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager keeps the per-order pages owned by this fragment.
        mViewPage.setAdapter(new OrderPagerAdapter(getChildFragmentManager(), orders));
        mIndicator.setViewPager(mViewPage);
    }

    @Override
    protected boolean isDataLoaded() {
        return orders.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // Only one request runs at a time; a call made while loading is dropped, not queued.
        if (isLoading()) {
            return;
        }

        super.loadData(loadType);

        // More asks for the page after the last successful one, and any other type starts at 1.
        // Example: after page 2 succeeded, More requests 3 and Refresh requests 1.
        int pageIndex = 1;
        if (loadType == LoadType.More) {
            pageIndex = this.pageIndex + 1;
        }
        final int page = pageIndex;
        // Runs on the io scheduler, is retried under HttpHelper's policy, and delivers results on
        // the fragment's handler.
        addSubscription(ApiFactory.orderApi()
                .getOrderList(page, pageSize, 200)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<OrderApi.OrderList>() {
                    @Override
                    public void call(OrderApi.OrderList orderList) {
                        if (orderList.isSuccess()) {
                            // The page counter advances only when the server reports success.
                            ChargingOrderFragment.this.pageIndex = page;
                            List<Order> data = orderList.getData();
                            // Builds a filtered copy without orders whose status is 2000 and puts
                            // it back into the response, so onDataLoaded sees only the rest.
                            // Example: 20 returned with 3 at that status leaves 17.
                            List<Order> orders = new ArrayList<>(data.size());
                            for (int i = 0; i < data.size(); i++) {
                                Order order = data.get(i);
                                if (2000 != order.getStatus()) {
                                    orders.add(order);
                                }
                            }
                            orderList.setData(orders);
                            orderList.setLoadType(loadType);
                            onDataLoaded(orderList);
                        } else {
                            // A failed response becomes a load error carrying the server's
                            // message.
                            onLoadError(new Throwable(orderList.getMessage()));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any transport failure is reported with a fixed message, not the
                        // throwable's own text.
                        onLoadError(new Throwable("网络异常"));
                    }
                }));
    }

    @Override
    protected void onDataLoaded(OrderApi.OrderList orderList) {
        if (orderList.isSuccess()) {
            if (orderList.getData() != null) {
                // A More response appends to the shown orders, and any other replaces them all. A
                // null data list leaves the orders unchanged.
                if (orderList.isMore()) {
                    orders.addAll(orderList.getData());
                } else {
                    orders.clear();
                    orders.addAll(orderList.getData());
                }
            }
            // Only a successful response redraws; a failed one just shows its message.
            updateLoadingState();
        } else {
            Toaster.showMessage(orderList.getMessage());
        }
        // The base class is told in both cases, after the list has been updated.
        super.onDataLoaded(orderList);
    }

    @Override
    protected void onLoadError(Throwable error) {
        // Shows the error text before handing off to the base class.
        Toaster.showMessage(error.getMessage());
        super.onLoadError(error);
    }

    private static class OrderPagerAdapter extends FragmentPagerAdapter {

        List<Order> orders;

        OrderPagerAdapter(FragmentManager fm, List<Order> orders) {
            super(fm);
            this.orders = orders;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created empty; their order is attached in instantiateItem.
            return new ChargingOrderItemFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base call may return a page fragment that already exists, so the order is set on
            // every instantiation to match the current list position.
            ChargingOrderItemFragment fragment = (ChargingOrderItemFragment) super.instantiateItem(container, position);
            Order order = orders.get(position);
            fragment.setOrder(order);
            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the live size of the shared list.
            return orders != null ? orders.size() : 0;
        }

        // POSITION_NONE: every page is rebuilt when the data changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    public void refresh() {
        // Posting defers the load to the handler's thread, so refresh can be called from any
        // thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadData(LoadType.Refresh);
            }
        });
    }
}
