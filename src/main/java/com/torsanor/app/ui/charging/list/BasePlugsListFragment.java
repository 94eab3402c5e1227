/*
 * Shows a paged list of charging spots, which concrete subclasses specialise. The FilterItem comes
 * from the parent fragment and is shared with the adapter and the filter layout, so filter edits
 * show up in the next request. Loads are started by the first location fix, pull-to-refresh,
 * scroll-to-end, filter reset and backToTop. loadData chooses the page and search centre and runs
 * the API call on an IO thread, where results are also saved through SpotUtils. It then delivers
 * on the fragment's handler, and onDataLoaded appends to or replaces the spots list that the
 * adapter displays. page and loaded change only on a successful response.
 */
package com.torsanor.app.ui.charging.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.ChargingApi.Spots;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.FilterProvider;
import com.torsanor.app.ui.charging.filter.FilterPanelListener;
import com.torsanor.app.ui.view.FilterLayout;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public abstract class BasePlugsListFragment extends ListFragment<Spots> implements
        AMapLocationListener, FilterPanelListener {

    @Bind(R.id.list) protected RecyclerView mList;

    @Bind(R.id.refresh_layout) protected SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.filter_layout) protected FilterLayout mFilterLayout;

    /**
     * Latest position from location updates, null until the first fix arrives.
     */
    protected LatLng location;
    /**
     * Same instance the parent fragment holds, not a copy.
     */
    protected FilterItem filterItem;
    protected SpotsAdapter adapter;

    @Bind(R.id.status_stub) ViewStub mStatusStub;

    @Bind(R.id.scan_stub) ViewStub mScanStub;

    @Bind(R.id.filter_container) FrameLayout mFilterContainer;
    @Bind(R.id.list_container) FrameLayout mListContainer;

    @Bind(R.id.loading_layout) ViewStub mLoadingLayout;

    /**
     * Search centre and radius are kept between calls, so a More load reuses the area computed by
     * the last New or Refresh load.
     */
    private Double latitude;
    private Double longitude;
    private Integer distance;

    /**
     * Page number the server last reported; a More load requests page + 1.
     */
    private int page;
    /**
     * The adapter is given this same list, so onDataLoaded updates what is displayed by mutating
     * it in place.
     */
    private List<Spot> spots = new ArrayList<>();
    /**
     * Set by the first successful response and never cleared here; it stops later location fixes
     * from reloading.
     */
    private boolean loaded;
    /**
     * Most recent request, kept so onLoadEnded can cancel it.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent must be a fragment implementing FilterProvider, or this cast fails.
        filterItem = ((FilterProvider) getParentFragment()).getFilterItem();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "列表";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_plugs_list_layout, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open filter and is consumed if that happened; only otherwise does
        // it go to the base class.
        return mFilterLayout.closeFilter() || super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter layout needs the child fragment manager before its labels are set from the
        // shared filter item.
        mFilterLayout.setup(getChildFragmentManager());
        mFilterLayout.setNearName(filterItem.getTitleNearby());
        mFilterLayout.setSortName(filterItem.getTitleSort());

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });

        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed twice, in two roles the adapter constructor takes, together with
        // the live spots list and filter item.
        adapter = new SpotsAdapter(this, spots, this, filterItem);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new SpacingDecoration(adapter));

        // If the view is recreated after data has arrived, content shows at once. Otherwise the
        // loading state stays until a location fix starts the first load.
        if (isDataLoaded()) {
            showContent();
        } else {
            showLoading(false);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Only the first fix, while nothing is loaded or loading and no error is shown, starts a
        // load. Later fixes just refresh location for the next New or Refresh load.
        if (!isDataLoaded() && !isLoading() && !isErrorState()) {
            loadData(LoadType.New);
        }
    }

    @Override
    public FilterItem getFilterItem() {
        return filterItem;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return loaded;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // A call made while a request is running is ignored, so scroll, refresh and reset triggers
        // cannot overlap.
        if (!isLoading()) {
            super.loadData(loadType);
            int pageNumber;
            // Example: after a response reporting page 2, a More load asks for page 3 with the
            // stored centre and radius. New and Refresh loads restart at page 1.
            if (loadType == LoadType.More) {
                pageNumber = page + 1;
            } else {
                pageNumber = 1;

                // A chosen address overrides the device position, and its distance is multiplied
                // by 1000: a distance of 3 is sent as 3000.
                if (filterItem.getAddress() != null) {
                    latitude = filterItem.getAddress().getLocation().latitude;
                    longitude = filterItem.getAddress().getLocation().longitude;
                    distance = filterItem.getAddress().getDistance() * 1000;
                } else {
                    // Without an address the radius is sent as null. Without a fix, latitude and
                    // longitude keep their previous values, which are null before any load.
                    if (location != null) {
                        latitude = location.latitude;
                        longitude = location.longitude;
                    }
                    distance = null;
                }
            }
            // Requests 10 spots per page; the nulls fill filter parameters this list does not use.
            subscription = ApiFactory.chargingApi().searchSpots(latitude, longitude, null, null,
                    filterItem.getParkFree(), null, null, filterItem.getOperatorTypes(), filterItem.getCodeBitList(),
                    filterItem.getPlugType(), filterItem.getOperaType(),
                    filterItem.getTags(), filterItem.getCityCode(),
                    filterItem.getSort(), filterItem.getKeyWord(), distance, pageNumber, 10)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<Spots>() {
                        @Override
                        public void call(Spots spots) {
                            cacheSpots(spots);
                        }

                        // Runs in doOnNext before observeOn, so saving happens on the IO thread
                        // and not on the handler's thread.
                        public void cacheSpots(Spots spots) {
                            SpotUtils.saveSpots(getContext(), spots.getData());
                        }
                    })
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<Spots>() {
                        @Override
                        public void call(Spots spots) {
                            handleSpots(spots);
                        }

                        public void handleSpots(Spots spots) {
                            // The load type is stored on the response before onDataLoaded, which
                            // uses spots.isMore() to choose between appending and replacing.
                            if (spots.isSuccess()) {
                                loaded = true;
                                spots.setLoadType(loadType);
                                page = spots.getPager().getPage();
                                onDataLoaded(spots);
                            } else {
                                // A response flagged as failed is logged and turned into a
                                // RuntimeException carrying its message, so it takes the same
                                // error path as a network failure.
                                String message = spots.getMessage();
                                LogUtils.log(message);
                                Toaster.showNetworkError();
                                onLoadError(new RuntimeException(message));
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        // Transport or parsing errors are logged, shown as a network error and
                        // passed to onLoadError.
                        public void handleError(Throwable throwable) {
                            LogUtils.logError(throwable);
                            Toaster.showNetworkError();

                            onLoadError(throwable);
                        }
                    });
            // Registers the request with the base class.
            addSubscription(subscription);
        }
    }

    @Override
    protected void onDataLoaded(Spots spots) {
        // handleSpots calls this only with successful responses, so here the else branch is
        // reached only from other callers.
        if (spots.isSuccess()) {
            hasMore = spots.getPager().hasMore();
            // Null data leaves the list unchanged but still updates hasMore. A New or Refresh load
            // clears the list before adding, while More appends.
            if (spots.getData() != null) {
                if (spots.isMore()) {
                    this.spots.addAll(spots.getData());
                } else {
                    this.spots.clear();
                    this.spots.addAll(spots.getData());
                }
            }
        } else {
            Toaster.showMessage(spots.getMessage());
        }
        super.onDataLoaded(spots);
    }

    @Override
    protected void onLoadEnded() {
        // onFilterReset calls this first so an in-flight request is cancelled before the reload
        // starts.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onLoadEnded();
    }

    @Override
    public void onFilterReset() {
        mFilterLayout.closeFilter();
        mFilterLayout.setNearName(filterItem.getTitleNearby());
        mFilterLayout.setSortName(filterItem.getTitleSort());
        onLoadEnded();
        loadData(LoadType.New);
    }

    @Override
    public void onFilterClose() {
        mFilterLayout.closeFilter();
    }

    /**
     * Does nothing before the view exists or after it is destroyed, because mList is then null.
     */
    public void backToTop() {
        if (mList != null) {
            RecyclerView.LayoutManager layoutManager = mList.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Example: with item 40 first visible, the list jumps to 8 and then animates only
                // from 8 to 0, keeping the smooth scroll short.
                if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 8) {
                    mList.scrollToPosition(8);
                }
            }
            mList.smoothScrollToPosition(0);
            // Scrolling back to the top also reloads from page 1.
            loadData(LoadType.New);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the destroyed view; onViewCreated builds a new one around the
        // same spots list.
        adapter = null;
    }

}
