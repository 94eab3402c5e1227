/*
 * Shows the parking spots of one charging site, one parking area at a time: a cover flow lists the
 * site's areas, and the RecyclerView below lists the spots of the selected area. Choosing an area
 * calls loadData, which fetches that area once, caches the result per area position in spotsByArea
 * and copies it into spotList. It then starts a poller that refetches the same area every five
 * seconds. Both the load and the poller record the area index they were started for, and they
 * change the visible list only if that index is still selected. The search box narrows spotList by
 * spot number on the keyboard's search action, and clearing the box refills the list from the
 * cache.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.ChargingParkingSpot;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.charging.panel.PanelCallback;
import com.torsanor.app.ui.charging.panel.PanelPagerFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.view.gallery.FancyCoverFlow;
import com.obvezo.appbase.view.gallery.FancyCoverFlowAdapter;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ParkingFragment extends ListFragment<ParkingApi.ChargingParkList> implements PanelCallback {

    @Bind(R.id.fancyCoverFlow)
    FancyCoverFlow mFancyCoverFlow;
    @Bind(R.id.search)
    EditText mSearch;
    @Bind(R.id.clear)
    ImageView mClear;
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.empty)
    TextView mEmpty;
    @Bind(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    @Bind(R.id.go_top)
    ImageView mGoTop;
    @Bind(R.id.bottom)
    View mBottom;
    @Bind(R.id.scan)
    View mScan;
    @Bind(R.id.order)
    View mOrder;

    /**
     * Taken from the parent PanelPagerFragment in onCreate; when it is null, no load runs and
     * onViewCreated returns before any view set-up.
     */
    private Spot spot;

    /**
     * Trimmed text of the search box; empty means no filter, and updateLoadingState then does
     * nothing.
     */
    private String searchKeyword = "";

    /**
     * Position of the chosen area in spot.getDetailInfo().getParks(), matching the cover flow
     * position; it is the key into spotsByArea and decides which area the requests ask for.
     */
    private int selectedIndex = 0;//默认第一条

    /**
     * The list shown by the RecyclerView. It is only cleared and refilled in place, never
     * reassigned, so the object handed to ParkingAdapter stays the one being changed.
     */
    private List<ChargingParkingSpot> spotList = new ArrayList<>();

    /**
     * Last non-empty spot list fetched for each area position. An empty or null reply leaves an
     * older entry in place, so the area keeps showing its previous spots.
     */
    private Map<Integer, List<ChargingParkingSpot>> spotsByArea = new HashMap<>();

    /**
     * Current five-second poller; each start cancels the one before, so at most one is held here.
     */
    private Subscription pollSubscription;

    /**
     * Current one-shot load; it is cancelled before a new one is started.
     */
    private Subscription loadSubscription;

    private ChargingOperatorDetail operatorDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Needs a PanelPagerFragment as parent; any other parent fails this cast.
        spot = ((PanelPagerFragment) getParentFragment()).getSpot();

        operatorDetail = ((PanelPagerFragment) getParentFragment()).getOperatorDetail();

        super.onCreate(savedInstanceState);

        // Without a spot nothing is fetched; loadData itself also returns when the site has no
        // parking areas.
        if (null != spot) {
            loadData(LoadType.New);
        }

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On exit, an alpha animation from 1 to 1 keeps the page fully visible for 300 ms in place
        // of the inherited exit animation; entering passes through with enter set to true.
        if (!enter) {
            Animation animation = new AlphaAnimation(1, 1);
            animation.setDuration(300);
            return animation;
        }
        return super.onCreateAnimation(transit, true, nextAnim);
    }

    @Override
    protected String getPageName() {
        return "车位";
    }

    /**
     * Cancels only a live subscription; null or already finished ones are ignored, so callers can
     * pass a field that was never set.
     */
    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Applies the search filter to spotList in place, keeping only spots whose park number
     * contains the keyword as a case-sensitive substring. For example, with spots A01, A02 and B01
     * and keyword 01, A01 and B01 stay. Because the filtered result replaces spotList, the full
     * list comes back only from spotsByArea, which afterTextChanged restores when the box is
     * emptied. With no match, the RecyclerView is hidden and the empty layout is shown.
     */
    private void updateLoadingState() {

        if (!TextUtils.isEmpty(searchKeyword)) {

            List<ChargingParkingSpot> tempList = new ArrayList<>(spotList.size());

            for (ChargingParkingSpot parkingSpot : spotList) {
                if (parkingSpot.getParkNo().contains(searchKeyword)) {
                    tempList.add(parkingSpot);
                }
            }

            spotList.clear();

            spotList.addAll(tempList);

            if (tempList.size() == 0) {
                mList.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mList.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Polls the selected area: interval emits at once and then every five seconds, and each tick
     * fetches the area fixed when polling started. This method is called after a load's response,
     * so the zero delay sends a second request for the same area straight away. The success path
     * mirrors loadData's, so a poll that lands during a search reapplies the filter to the fresh
     * data.
     */
    private void startPolling() {

        // Captured so a reply can be matched against the selection when it arrives; the poller
        // keeps asking for this area, even after the user moves on, until it is cancelled.
        final int index = selectedIndex;

        // Each load starts a poller, so the one running before is stopped first.
        unsubscribe(pollSubscription);
        // onBackpressureDrop discards ticks that the downstream cannot take yet, rather than
        // queueing them.
        pollSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<ParkingApi.ChargingParkList>>() {
                    @Override
                    public Observable<ParkingApi.ChargingParkList> call(Long aLong) {
                        return ApiFactory.parkingApi().getChargingParkList(spot.getId(), spot.getDetailInfo().getParks().get(index).getParkingAreaId());
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<ParkingApi.ChargingParkList>() {
                    @Override
                    public void call(ParkingApi.ChargingParkList response) {
                        if (response.isSuccess()) {
                            List<ChargingParkingSpot> tempSpotList = response.getData().getParkingSpotList();

                            //更新保存的位置信息
                            if (tempSpotList != null && tempSpotList.size() > 0) {
                                // Cached even when another area is now selected, so switching back
                                // shows this data at once.
                                spotsByArea.put(index, tempSpotList);
                            }

                            // Only the area still selected updates the visible list; a late reply
                            // for an earlier area just refreshes the cache.
                            if (selectedIndex == index) {
                                spotList.clear();

                                List<ChargingParkingSpot> list = spotsByArea.get(index);

                                if (list != null) {
                                    spotList.addAll(list);
                                }
                            }

                            updateLoadingState();

                            mList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        addSubscription(pollSubscription);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_parking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a spot the page stays as inflated: no adapters or listeners are set.
        if (null == spot) {
            return;
        }

        FancyCoverFlowSampleAdapter adapter = new FancyCoverFlowSampleAdapter(getActivity());
        mFancyCoverFlow.setAdapter(adapter);
        mFancyCoverFlow.setUnselectedAlpha(1.0f);
        mFancyCoverFlow.setUnselectedSaturation(0.0f);
        // Areas not selected are drawn at 70% size with full opacity and no rotation; 25 is the
        // gap between items.
        mFancyCoverFlow.setUnselectedScale(0.7f);
        mFancyCoverFlow.setSpacing(25);
        mFancyCoverFlow.setMaxRotation(0);
        mFancyCoverFlow.setScaleDownGravity(0.5f);
        mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        mFancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Steps run in this order: the list is refilled from the cache, which may be empty
                // when the area was never fetched. Then the search is cleared and the cover flow
                // is redrawn so the white highlight moves. Only then is a fresh load started for
                // the new area.
                selectedIndex = position;
                spotList.clear();

                List<ChargingParkingSpot> list = spotsByArea.get(position);
                if (list != null) {
                    spotList.addAll(list);
                }

                mList.getAdapter().notifyDataSetChanged();

                mList.scrollTo(0, 0);

                mGoTop.setVisibility(View.GONE);

                //切换地点清除搜索文字
                mSearch.setText("");

                ((FancyCoverFlowSampleAdapter) mFancyCoverFlow.getAdapter()).notifyDataSetChanged();

                // loadData returns at once while isLoading() is true, so onLoadEnded is called
                // before it here; an earlier load still in flight is then dropped by loadData's
                // own unsubscribe.
                onLoadEnded();

                //重新开始加载
                unsubscribe(pollSubscription);
                loadData(LoadType.New);

                FileUtils.hideSoftKeyboard(getActivity(), mSearch);
            }

            /**
             * Callback method to be invoked when the selection disappears from this view. The selection can disappear for instance when touch is activated or when the adapter becomes empty.
             *
             * @param parent The AdapterView that now contains no selected item.
             */
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The bottom bar is shown only for sites that support charging; loadData repeats this
        // check after each response.
        if (spot.getDetailInfo().getSupportCharge()) {
            mBottom.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.GONE);
        }

        //过滤搜索结果车位
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box restores the full list of the selected area. Typing text only
                // shows the clear button, and the filter waits for the keyboard's search action.
                searchKeyword = s.toString().trim();
                if (TextUtils.isEmpty(searchKeyword)) {
                    mClear.setVisibility(View.GONE);

                    spotList.clear();

                    List<ChargingParkingSpot> list = spotsByArea.get(selectedIndex);
                    if (list != null) {
                        spotList.addAll(list);
                    }

                    mList.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);

                    RecyclerView.Adapter adapter = mList.getAdapter();

                    // The null check matters, because setText(searchKeyword) below fires this
                    // watcher before mList gets its adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    mList.scrollTo(0, 0);
                    mGoTop.setVisibility(View.GONE);

                } else {
                    mClear.setVisibility(View.VISIBLE);
                }

            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    updateLoadingState();
                    mList.getAdapter().notifyDataSetChanged();
                    //隐藏软键盘
                    FileUtils.hideSoftKeyboard(getActivity(), mSearch);
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });

        // Puts the kept keyword back into the box when the view is rebuilt; an empty keyword runs
        // the watcher's restore branch, and a non-empty one only shows the clear button.
        mSearch.setText(searchKeyword);

        ParkingAdapter parkingAdapter = new ParkingAdapter(this, spotList, spot, operatorDetail);
        mList.setAdapter(parkingAdapter);
        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Restores the chosen area when the view is rebuilt (its listener fills the list above).
        mFancyCoverFlow.setSelection(selectedIndex);
        mList.addItemDecoration(new SpacingDecoration(parkingAdapter));
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                FileUtils.hideSoftKeyboard(getActivity(), recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mGoTop != null) {
                    // A downward scroll (dy above zero) shows the go-top button, and any other
                    // movement hides it; the scroll-state callback above also hides the keyboard
                    // on each state change.
                    mGoTop.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Scan is the default. It swaps to the order button only when the current order belongs to
        // this site and its status is one of the listed codes.
        mScan.setVisibility(View.VISIBLE);
        mOrder.setVisibility(View.GONE);

        OrderStatusInfo order = OrderManager.getInstance().getOrderStatusInfo();

        if (order != null && spot.getId().equals(order.getSpotId())) {

            switch (order.getStatus()) {
                case 200:
                case 250:
                case 300:
                case 800:
                case 1000:
                    mScan.setVisibility(View.GONE);
                    mOrder.setVisibility(View.VISIBLE);
                    break;
            }
        }

        updateView();
    }

    @Override
    public void refresh() {
        ((FancyCoverFlowSampleAdapter) mFancyCoverFlow.getAdapter()).notifyDataSetChanged();
        loadData(LoadType.New);
    }

    /**
     * All four ids arrive here through the click listeners set during binding; clear empties the
     * box, which triggers the watcher's restore path.
     */
    @OnClick({R.id.scan, R.id.order, R.id.clear, R.id.go_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan:
                Analytics.onEvent(getActivity(), "扫一扫-车位-充电");
                requestCameraPermission();
                break;
            case R.id.order:
                AppNavigator.openOrders(this);
                break;
            case R.id.clear:
                mSearch.setText("");
                break;
            case R.id.go_top:
                mList.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Supplies one item per parking area of the site. The item at selectedIndex gets a white
     * background and selected text, so the adapter must be notified whenever selectedIndex
     * changes.
     */
    public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
        private Context context;

        FancyCoverFlowSampleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null area list counts as zero items.
            return spot.getDetailInfo().getParks() == null ? 0 : spot.getDetailInfo().getParks().size();
        }

        @Override
        public Integer getItem(int i) {
            return itemAt(i);
        }

        /**
         * Item lookups yield the constant 0 for every position; the item views are built from the
         * position alone through getParks().
         */
        public Integer itemAt(int position) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New item views are inflated at a fixed width of 140 dp and keep their ViewHolder in
            // the view tag, so a recycled view reuses it.
            if (view == null) {
                view = View.inflate(context, R.layout.item_charger_parking, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(FileUtils.dpToPx(getActivity(), 140.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (i == selectedIndex) {
                holder.root.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.root.setBackgroundColor(getResources().getColor(R.color.selector_page_parking_station_background));
            }

            holder.name.setSelected(i == selectedIndex);
            holder.count.setSelected(i == selectedIndex);

            holder.name.setText(spot.getDetailInfo().getParks().get(i).getName());

            // The count text is the area's quantity, formatted with the Chinese locale.
            holder.count.setText(String.format(Locale.CHINA, "%d个车位", spot.getDetailInfo().getParks().get(i).getQuantity()));

            return view;
        }

        class ViewHolder {
            @Bind(R.id.Root)
            RelativeLayout root;
            @Bind(R.id.Name)
            TextView name;
            @Bind(R.id.Count)
            TextView count;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected boolean isDataLoaded() {
        // True when the spot has at least one parking area; loadData also returns early when there
        // are none.
        return spot != null && spot.getDetailInfo().getParks() != null && spot.getDetailInfo().getParks().size() > 0;
    }

    @Override
    protected void loadData(LoadType type) {

        // Skips while a load is running, so repeated triggers such as refresh do not stack
        // requests.
        if (isLoading()) {
            return;
        }

        if (spot.getDetailInfo().getParks() == null || spot.getDetailInfo().getParks().size() == 0) {
            return;
        }

        super.loadData(type);

        final int index = selectedIndex;

        // Cancelling the previous one-shot load stops its reply from arriving. Polling is
        // cancelled by callers such as onItemSelected and restarted below.
        unsubscribe(loadSubscription);

        // The request is retried as HttpHelper.shouldRetry() decides, and the result is delivered
        // on the fragment's handler, so the callbacks below can change views.
        loadSubscription = ApiFactory.parkingApi().getChargingParkList(spot.getId(), spot.getDetailInfo().getParks().get(index).getParkingAreaId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<ParkingApi.ChargingParkList>() {
                    @Override
                    public void call(ParkingApi.ChargingParkList response) {

                        if (response.isSuccess()) {
                            List<ChargingParkingSpot> tempSpotList = response.getData().getParkingSpotList();

                            //更新保存的位置信息
                            if (tempSpotList != null && tempSpotList.size() > 0) {
                                spotsByArea.put(index, tempSpotList);
                            }

                            if (selectedIndex == index) {
                                spotList.clear();

                                List<ChargingParkingSpot> list = spotsByArea.get(index);

                                if (list != null) {
                                    spotList.addAll(list);
                                }
                            }

                            updateLoadingState();

                            mList.getAdapter().notifyDataSetChanged();

                        } else {
                            // A failed response shows its message, but onDataLoaded and polling
                            // still run.
                            Toaster.showMessage(response.getMessage());
                        }

                        onDataLoaded(response);

                        // Polling starts after every response, failed or not; a thrown error skips
                        // it and goes to onLoadError instead.
                        startPolling();

                        //只有支持充电时才显示底部
                        if (spot.getDetailInfo().getSupportCharge()) {
                            mBottom.setVisibility(View.VISIBLE);
                        } else {
                            mBottom.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toaster.showNetworkError();
                        onLoadError(throwable);
                    }
                });

        addSubscription(loadSubscription);
    }

}
