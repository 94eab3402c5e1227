/*
 * Shows the user's vehicles in a swipe-refreshable list and lets them add, open, delete or, when
 * started with a non-zero type argument, pick one. onCreate starts the first load, and loadData
 * fetches the whole list on an io thread and hands it to onDataLoaded, which replaces or appends
 * to the records list that was passed to the adapter. updateView stops the refresh spinner once
 * nothing is loading and notifies the adapter. Results for request code 111 either pass the picked
 * record back to the calling activity or refresh the list together with the account info, and
 * reload does the same refresh for the adapter after a deletion.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class CarAttestationFragment extends ListFragment<MyApi.MyCerCar> implements View.OnClickListener {

    @Bind(R.id.list)
    RecyclerView mList;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private final int pageDelay = 400;

    private final int pageSize = 10;

    private int type = 0;//默认展示车辆信息,其他为选车

    /**
     * This list instance is passed to the adapter in onViewCreated and mutated in onDataLoaded, so
     * the adapter sees new data after notifyDataSetChanged.
     */
    private List<UserVehicleRecord> records = new ArrayList<>();

    public CarAttestationFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentStatusBar.setTranslucent(getActivity());
        // The first load starts before type is read, which works because the request does not
        // depend on type.
        loadData(LoadType.New);

        Bundle bundle = getArguments();
        // Without arguments or a "type" key, type stays 0 and the list shows status and detail
        // screens.
        if(bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }
    }

    @Override
    protected String getPageName() {
        return "我的爱车";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_car_attestation, container, false);
    }

    @Override
    public void showEmptyView(boolean alpha) {
        super.showEmptyView(alpha);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无相关内容");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 沉侵状态栏
        AppUtil.setStatusBarDark(this,true);
        AppUtil.addTitleView(getActivity(), getToolbar(),getPageName());

        initToolbar(savedInstanceState);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });

        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // type becomes the adapter's pickMode, and this fragment serves as its load-more callback.
        CarAttestationAdapter carAttestationAdapter = new CarAttestationAdapter(this, records, type, this);
        mList.setAdapter(carAttestationAdapter);

        // The decoration asks the adapter's getDivider and getDividerSize for each row.
        mList.addItemDecoration(new DividerDecoration(carAttestationAdapter));
    }

    private void initToolbar(Bundle savedInstanceState) {

        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent but without attaching makes the layout params
        // Toolbar.LayoutParams, which the cast below relies on; gravity END puts the button at the
        // toolbar's end.
        ImageView imageView = (ImageView) getLayoutInflater(savedInstanceState).inflate(R.layout.item_header_image, getToolbar(), false);
        imageView.setImageResource(R.drawable.ic_add_car);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) imageView.getLayoutParams();
        params.gravity = Gravity.END;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's own arguments, including type, are forwarded to the add screen,
                // under request code 111.
                ActivityNavigator.startFragmentForResult(CarAttestationFragment.this, AddCarAttestationFragment.class, getArguments(), 111);
            }
        });
        getToolbar().addView(imageView);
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
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load more is off while a pull-to-refresh is running.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // Counts as loaded once at least one record is held; an empty result keeps this false.
        return records.size() > 0;
    }

    @Override
    public boolean isAutoLoadMore() {
        return false;
    }


    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a request is in flight is dropped, so a swipe during the first load
        // fetches nothing extra.
        if (!isLoading()) {
            super.loadData(loadType);
            // The whole vehicle list comes in one request, with no page or size parameters.
            Subscription sub = ApiFactory.myApi().getMyVehicleList()
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.<MyApi.MyCerCar>shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.MyCerCar>() {
                        @Override
                        public void call(MyApi.MyCerCar myCerCar) {
                            // Stamping the load type on the response carries it into onDataLoaded
                            // and the base class.
                            myCerCar.setLoadType(loadType);
                            onDataLoaded(myCerCar);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onLoadError(throwable);
                        }
                    });
            addSubscription(sub);
        }
    }

    @Override
    protected void onDataLoaded(MyApi.MyCerCar result) {
        if (result.isSuccess()) {
            // hasMore is forced false after every successful response, so the adapter never shows
            // a load-more row.
            hasMore = false;
            if (result.getData() != null) {
                // A result flagged as more is appended; any other replaces the list. Null data
                // leaves records untouched.
                if (result.isMore()) {
                    records.addAll(result.getData());
                } else {
                    records.clear();
                    records.addAll(result.getData());
                }

            }
        } else {
            // On a failed response only the server message is shown and records stay as they were.
            Toaster.showMessage(result.getMessage());
        }
        // The base class is told in both branches so its loading state is updated.
        super.onDataLoaded(result);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        LogUtils.logError(throwable);
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner is stopped only when no load is still in flight.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }

        // The whole list is redrawn because onDataLoaded may have replaced every record.
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // Only type 1 forwards the record returned by the opened screen; every other
                    // type refreshes the list.
                    if (type == 1){
                        // Expects the returned intent to carry the record under "data".
                        UserVehicleRecord record = (UserVehicleRecord) data.getSerializableExtra("data");

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", record);
                        Intent intent = new Intent();
                        intent.putExtras(mBundle);

                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }else{
                        loadData(LoadType.Refresh);
                        // Attestation changes can affect the account, so its info is refreshed
                        // alongside the list.
                        updateLoadingState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新账户信息
     */
    private void updateLoadingState() {
        Subscription mSubscription = ApiFactory.myApi().getAccountInfo()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess() && account.getData() != null) {
                            // The stored account user changes only on a successful response with
                            // data; errors are just logged.
                            App.setAccountUser(account.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logError(throwable);
                    }
                });
        addSubscription(mSubscription);
    }

    /**
     * 重新加载数据
     */
    public void reload(){
        // Called by the adapter after a successful deletion.
        loadData(LoadType.Refresh);
        updateLoadingState();
    }
}
