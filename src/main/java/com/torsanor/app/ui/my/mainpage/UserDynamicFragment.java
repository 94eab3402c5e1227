/*
 * Shows one user's timeline as a paged RecyclerView with pull-to-refresh and load-more. onCreate
 * picks the user from the arguments or the app account, builds the adapter, and starts both the
 * first page request and a profile request. Each page request runs on the io thread, attaches spot
 * details to some item types, and fills in city strings. It then hands the page to onDataLoaded on
 * the handler thread, which replaces or appends items and moves lastTimelineTime, the paging
 * cursor. Pull-to-refresh and a RESULT_OK activity result set the cursor back to 0 before
 * reloading.
 */
package com.torsanor.app.ui.my.mainpage;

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

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.community.topic.TopicException;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

/**
 * 类描述：个人中心的动态
 */
public class UserDynamicFragment extends ListFragment<MyApi.UserDynamicData> {

    /**
     * Items requested per page. handleData compares the returned count with this value to set the
     * hasMore flag.
     */
    private final int pageSize = 20;

    /**
     * The generated view binder fills these two fields and its unbind sets them back to null, so
     * they hold views only while the layout is bound.
     */
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The adapter uses this same list. onDataLoaded clears it or appends to it, updateView tells
     * the adapter to redraw, and isDataLoaded counts the page as loaded only when this list is
     * non-empty.
     */
    private final ArrayList<TimelineModel> timelines = new ArrayList<>();

    /**
     * Set from the "data" argument, or from App.getAccountUser() when that is absent, and replaced
     * by the fetched profile in loadUserInfo. Both requests read its id, so it must be non-null
     * before they run.
     */
    private AccountUser user = null;

    /**
     * Created in onCreate, before any load starts, and attached to mList in onViewCreated.
     */
    private UserDynamicAdapter adapter;

    /**
     * Sent with each timeline request. A value of 0 requests from the start; after a page arrives
     * it holds the timeline time of the last item in the list.
     */
    private long lastTimelineTime = 0L;

    /**
     * Stores the user as a Serializable under the key "data", which onCreate reads back.
     */
    public static UserDynamicFragment newInstance(AccountUser user) {
        Bundle args = new Bundle();
        args.putSerializable("data", user);
        UserDynamicFragment fragment = new UserDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "用户动态";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            this.user = (AccountUser) bundle.getSerializable("data");
        }

        if (this.user == null) {
            this.user = App.getAccountUser();
        }
        // the adapter first: the first page's city names are handed to it on the io thread
        adapter = new UserDynamicAdapter(getActivity(), timelines, user, this, this);
        loadData(LoadType.New);
        loadUserInfo();
    }

    /**
     * Fetches the full profile for the user's id, retrying as HttpHelper allows. On success it
     * replaces user and, if the view is alive, hands the new user to the adapter and redraws. When
     * no timeline items are loaded yet, it also refreshes the join date on the empty view, because
     * that text comes from the profile's detail info. A failure only logs and shows a network
     * toast.
     */
    public void loadUserInfo() {
        addSubscription(ApiFactory.myApi().getUserInfo(user.getId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess()) {
                            user = account.getData();
                            if (isViewValid()) {
                                UserDynamicAdapter adapter = (UserDynamicAdapter) mList.getAdapter();
                                adapter.setUser(user);
                                mList.getAdapter().notifyDataSetChanged();

                                if (!isDataLoaded()) {
                                    updateLoadingState();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logError(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }

    /**
     * Writes the registration date into the empty view's join_time text. It does nothing when
     * there is no live view, no empty view, or no detail info.
     */
    private void updateLoadingState() {
        if (isViewValid() && emptyView != null) {
            if (user != null && user.getDetailInfo() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                // The register time is multiplied by 1000 to give milliseconds for Date; the long
                // literal makes the product a long.
                String time = dateFormat.format(new Date(user.getDetailInfo().getRegisterTime() * 1000L)) + " 加入示例应用";
                ((TextView) emptyView.findViewById(R.id.join_time)).setText(time);
            }
        }
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_dynamic, container, false);
    }

    @Override
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_user_dynamic, container, false);
    }

    /**
     * Each time the empty view is shown, this resets its icon and tip text and refills the join
     * date from the current user.
     */
    @Override
    public void showEmptyView(boolean visible) {
        super.showEmptyView(visible);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无动态");
        updateLoadingState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.main_color_normal));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Zeroing the cursor makes the Refresh load start again from the first page
                // instead of continuing after the last item.
                lastTimelineTime = 0L;
                loadData(LoadType.Refresh);
            }
        });

        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    /**
     * Blocks load-more while the swipe layout is refreshing, so no More page is requested against
     * a cursor that Refresh has just reset.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return !AppUtil.isSwipeRefreshing(mSwipeRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return timelines.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // Returning early while a load is running stops a scroll event or refresh from sending a
        // second request with the same cursor.
        if (isLoading()) {
            return;
        }

        super.loadData(loadType);
        // Each request sends the current cursor and pageSize. The map and doOnNext steps below
        // both run off the main thread, before observeOn switches to the handler.
        addSubscription(ApiFactory.myApi().getUserTimeline(user.getId(), lastTimelineTime, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .map(new Func1<MyApi.UserDynamicData, MyApi.UserDynamicData>() {
                    @Override
                    public MyApi.UserDynamicData call(MyApi.UserDynamicData data) {
                        // Only a successful page with a non-null list is examined. For each
                        // matching item, the spot found is stored on that item's model data.
                        if (data.isSuccess() && data.getData() != null && data.getData().getList() != null) {
                            for (final TimelineModel model : data.getData().getList()) {
                                final int modelType = model.getModelData().modelType;
                                // only these timeline types reference a spot
                                if (modelType == 11
                                        || modelType == 12
                                        || modelType == 13) {
                                    String spotId = model.getModelData().getSpotId();
                                    // concat asks SpotLoader.loadSpot first and the network
                                    // getSpot second; filter drops nulls and first takes the
                                    // earliest non-null spot, so getSpot is subscribed only after
                                    // the local source completes without one. A spot fetched from
                                    // the network is also written to the spot DAO with
                                    // insertOrReplaceInTx.
                                    Subscription spotSubscription = Observable.concat(SpotLoader.loadSpot(spotId),
                                            ApiFactory.chargingApi().getSpot(spotId)
                                                    .map(new Func1<ChargingApi.SpotDetail, Spot>() {
                                                        @Override
                                                        public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                            Spot spot = null;
                                                            if (spotDetail.isSuccess()) {
                                                                if (spotDetail.getData() != null) {
                                                                    DaoManager.getInstance(App.initComponents()).getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                                }
                                                                // A failed response maps to null, and the filter
                                                                // below drops it.
                                                                spot = spotDetail.getData();
                                                            }
                                                            return spot;
                                                        }
                                                    }))
                                            .filter(HttpHelper.isNotNull())
                                            .first().subscribe(new Action1<Spot>() {
                                                @Override
                                                public void call(Spot spot) {
                                                    model.getModelData().spot = spot;
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    LogUtils.logError(throwable);
                                                }
                                            });
                                    // The spot subscription is added to the fragment's
                                    // subscriptions, just like the page request.
                                    UserDynamicFragment.this.addSubscription(spotSubscription);
                                    // If no spot has been set on the item by this point, the map
                                    // throws TopicException. That ends the page request in the
                                    // error callback below, which shows its own toast.
                                    if (model.modelData.spot == null) {
                                        throw new TopicException("请求站点信息失败");
                                    }
                                }
                            }
                        }
                        return data;
                    }
                })
                .doOnNext(new Action1<MyApi.UserDynamicData>() {
                    @Override
                    public void call(MyApi.UserDynamicData data) {
                        // Builds the city map once per page and gives it to the adapter before any
                        // item's city string is set.
                        if (data.isSuccess() && data.getData() != null && data.getData().getList() != null) {
                            Map<String, ConfigCityInfo> cityInfoMap = CityRepository.buildCityMap();
                            adapter.setCityInfoMap(cityInfoMap);

                            for (TimelineModel timelineModel : data.getData().getList()) {
                                if (timelineModel.getModelData() != null && timelineModel.getModelData().getCityCode() != null) {
                                    String cityCode = timelineModel.getModelData().getCityCode();
                                    // Only 6-character codes get a city string. For "110105",
                                    // provinceKey is "110000" and cityKey is "110100", and the two
                                    // names are joined by a space.
                                    if (cityCode != null && cityCode.length() == 6) {
                                        String provinceKey = cityCode.substring(0, 2) + "0000";
                                        String cityKey = cityCode.substring(0, 4) + "00";
                                        ConfigCityInfo province = cityInfoMap.get(provinceKey);
                                        ConfigCityInfo city = cityInfoMap.get(cityKey);
                                        if (province != null && city != null) {
                                            timelineModel.getModelData().getAppRelated()
                                                    .setCityStr(province.getName() + " " +
                                                            city.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.UserDynamicData>() {
                    @Override
                    public void call(MyApi.UserDynamicData data) {
                        // Tags the page with the load type that started it, so onDataLoaded can
                        // use isMore to tell an appended page from a new or refreshed one.
                        data.setLoadType(loadType);
                        onDataLoaded(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A TopicException comes from the spot lookup above and gets its own
                        // message, and any other error is shown as a network failure. Both paths
                        // log the error and end in onLoadError.
                        if (throwable instanceof TopicException) {
                            Toaster.showMessage("查询充点电信息失败");
                        } else {
                            Toaster.showMessage("网络异常");
                        }
                        LogUtils.logError(throwable);
                        UserDynamicFragment.this.onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onDataLoaded(MyApi.UserDynamicData data) {
        // Only a successful response changes the list or the cursor. A failed one just shows the
        // server message, and super.onDataLoaded runs in both cases.
        if (data.isSuccess()) {
            List<TimelineModel> newTimelines = data.getData().getList();
            // hasMore is true only when exactly pageSize items came back, e.g. 20 of 20. A shorter
            // page or a null list sets it false.
            this.hasMore = newTimelines != null && newTimelines.size() == pageSize;
            if (!data.isMore()) {
                // 如果是刷新
                timelines.clear();
            }
            // A More page with no items changes neither the list nor the cursor.
            if (newTimelines != null && newTimelines.size() > 0) {
                timelines.addAll(newTimelines);
                // The cursor is read from the last item of the whole list, so the next More
                // request continues after everything shown so far.
                lastTimelineTime = timelines.get(timelines.size() - 1).getTimelineTime();
            }
        } else {
            Toaster.showMessage(data.getMessage());
        }
        super.onDataLoaded(data);
    }

    @Override
    public void updateView() {
        // The refresh spinner stops only when no load is running; the list then redraws from
        // timelines.
        super.updateView();
        if (!isLoading()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads from the start the way pull-to-refresh does, whatever the
        // requestCode.
        if (resultCode == Activity.RESULT_OK) {
            lastTimelineTime = 0L;
            loadData(LoadType.Refresh);
        }
    }
}
