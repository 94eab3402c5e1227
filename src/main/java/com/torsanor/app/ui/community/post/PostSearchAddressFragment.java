/*
 * Searches points of interest by keyword with the AMap search API and lets the user pick one,
 * which is returned to the calling activity as the "poi" extra. Arguments set the starting city,
 * optional coordinates and flags. When a city is given, or when a location update later reports
 * one while no keyword exists, that city becomes the first keyword. loadData builds a paged query
 * and runs it on the io scheduler. It then merges the page into poiItems on the fragment's handler
 * and reports to the ListFragment base through onDataLoaded or onLoadError.
 */
package com.torsanor.app.ui.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torsanor.app.R;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.searchAddress.PoiSelectListener;
import com.torsanor.app.ui.searchAddress.SearchAddressAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class PostSearchAddressFragment extends ListFragment<PostSearchAddressFragment.SearchResult> implements
        AMapLocationListener, PoiSelectListener {

    /**
     * Search centre, set from the arguments or from the first usable location update.
     */
    private LatLonPoint location;
    private String city;
    /**
     * Page size sent with each query and also the threshold for hasMore.
     */
    private final int pageSize = 20;
    /**
     * Index of the last page merged into poiItems; reset to 0 by New and Refresh loads.
     */
    private int pageIndex = 0;
    private String keyword;
    /**
     * True once non-zero coordinates arrive in the arguments; onResume then never registers for
     * location updates.
     */
    private boolean hasCoordinates;
    private boolean searchWithLocation = false;
    /**
     * Shared with SearchAddressAdapter, which renders this list directly; updateView tells it to
     * redraw.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    /**
     * When false, no search starts on its own from the city argument or from a location update.
     */
    private boolean searchWithStart = true;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list)
    RecyclerView mList;

    private boolean showFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            city = bundle.getString("city");
            searchWithLocation = bundle.getBoolean("searchWithLocation", false);
            Double lat = bundle.getDouble("lat");
            Double lng = bundle.getDouble("lng");
            showFlag = bundle.getBoolean("showFlag", false);
            searchWithStart = bundle.getBoolean("searchWithStart", true);
            // A coordinate of exactly 0 on either axis, which is also what a missing key yields,
            // counts as no coordinates.
            if (lat != 0 && lng != 0) {
                location = new LatLonPoint(lat, lng);
                hasCoordinates = true;
            }

            if (!TextUtils.isEmpty(city)) {
                keyword = city;
                // The city doubles as the first keyword; the search starts now only if
                // searchWithStart allows it.
                if (searchWithStart) {
                    loadData(LoadType.New);
                }
            }
        }
    }

    /**
     * Stores the new keyword and requests a New load, which asks for page 0.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "搜索地址";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_post_search_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 0 and also closes the soft keyboard.
                loadData(LoadType.Refresh);
                FileUtils.hideSoftKeyboard(getActivity(), mList);
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(new SearchAddressAdapter(getActivity(), this, poiItems, showFlag, this));
        // Paging on scroll is driven by LoadMoreScrollListener, which is given this fragment.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.dividerX1)));
        RxRecyclerView.scrollStateChanges(mList).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Starting a drag hides the soft keyboard so it does not cover the results.
                if (integer == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FileUtils.hideSoftKeyboard(getActivity(), mList);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the error view and the empty view retry with a New load of the current
                // keyword.
                loadData(LoadType.New);
            }
        };
        setOnErrorClickListener(onClickListener);
        setOnEmptyClickListener(onClickListener);
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // Every load attempt, including one that returns early below, stops listening for location
        // updates.
        unregisterLocationListener();
        String keyword = this.keyword;
        // An empty keyword only shows a prompt and loads nothing.
        if (TextUtils.isEmpty(keyword)) {
            Toaster.showMessage("请输入搜索关键字");
            return;
        }
        // A load still in progress makes this call a no-op, so repeated scroll or refresh triggers
        // do not stack requests.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // Only a keyword that trims to this exact literal loses its "市" character; just the local
        // copy changes, this.keyword keeps the original.
        if ("武汉市".equals(keyword.trim())) {
            keyword = keyword.replace("市", "");
        }
        // Without searchWithLocation the city field is cleared, so this and every later query
        // carries no city.
        if (!searchWithLocation) {
            city = null;
        }
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        final PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
        // New and Refresh ask for page 0; More asks for pageIndex + 1, e.g. after two merged More
        // pages pageIndex is 2 and the next request is page 3.
        if (LoadType.Refresh == loadType || LoadType.New == loadType) {
            query.setPageNum(0);
        } else {
            query.setPageNum(pageIndex + 1);
        }

        // The 50000 radius bound around location is added only when both a location and
        // searchWithLocation are present.
        if (location != null && searchWithLocation) {
            poiSearch.setBound(new PoiSearch.SearchBound(location, 50000, true));
        }
        addSubscription(
                Observable.just(poiSearch)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                // searchPOI runs inside the map on the io scheduler; its checked
                                // AMapException is rethrown through Exceptions.propagate so it
                                // reaches the error action.
                                PoiSearch newPoiSearch = (PoiSearch) o;
                                try {
                                    PoiResult poiResult = newPoiSearch.searchPOI();
                                    SearchResult searchResult = new SearchResult();
                                    searchResult.setPoiItemList(poiResult.getPois());
                                    return searchResult;
                                } catch (AMapException e) {
                                    throw Exceptions.propagate(e);
                                }

                            }
                        })
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                SearchResult searchResult = (SearchResult) o;
                                List<PoiItem> poiItemList = searchResult.getPoiItemList();
                                if (poiItemList != null) {
                                    // hasMore is set true only when a full page (20 or more items)
                                    // arrived. A shorter page or a null list sets it false.
                                    hasMore = poiItemList.size() >= pageSize;
                                    // A More page is appended and advances pageIndex; any other
                                    // load replaces the list and sets pageIndex back to 0.
                                    if (LoadType.More == loadType) {
                                        poiItems.addAll(poiItemList);
                                        pageIndex++;
                                    } else {
                                        poiItems.clear();
                                        poiItems.addAll(poiItemList);
                                        pageIndex = 0;
                                    }

                                } else {
                                    hasMore = false;
                                }
                                if (!isDataLoaded()) {
                                }
                                // onDataLoaded is reached even when the page was null, with
                                // hasMore false and poiItems unchanged.
                                onDataLoaded(searchResult);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any failure, including a propagated AMapException, shows a
                                // network error toast and passes the throwable to onLoadError.
                                Toaster.showNetworkError();
                                onLoadError(throwable);
                            }
                        })
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        // Location updates are requested only when the arguments gave no coordinates; onPause
        // removes the listener again.
        if(!hasCoordinates) {
            registerLocationListener();
        }
    }

    @Override
    public void onPause() {
        unregisterLocationListener();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The refresh spinner stops once no load is running, and the list redraws from poiItems on
        // each update.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Loading more is disabled while the swipe refresh is showing.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // Loaded means at least one POI is in the list, regardless of hasMore.
        return poiItems.size() > 0;
    }

    @Override
    public void showEmptyView(boolean emptyData) {
        super.showEmptyView(emptyData);
        ImageView imageView = ((ImageView) emptyView.findViewById(R.id.icon));
        TextView textView = ((TextView) emptyView.findViewById(R.id.tips));
        // Before any keyword exists on a page that does not search at start, the empty view stays
        // blank; otherwise it shows the not-found icon and text.
        if (!searchWithStart && TextUtils.isEmpty(keyword)) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_search_nothing);
            textView.setText("抱歉,未找到相关记录");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Updates are ignored once a keyword exists, when the location is null, or when either
        // coordinate is 0.
        if (!TextUtils.isEmpty(keyword) || aMapLocation == null || aMapLocation.getLongitude() == 0 || aMapLocation.getLatitude() == 0) {
            return;
        }
        // Unregistering here makes the first usable update the only one used; its position and
        // city replace any earlier values.
        unregisterLocationListener();
        location = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        city = aMapLocation.getCity();
        // The reported city becomes the keyword only when searchWithStart is true; otherwise the
        // update only stores location and city.
        if (searchWithStart) {
            keyword = city;
            loadData(LoadType.New);
        }


    }

    /**
     * Model handed to onDataLoaded, carrying one page of POIs, which may be null.
     */
    public static class SearchResult extends BaseModel {
        private List<PoiItem> poiItemList;

        public List<PoiItem> getPoiItemList() {
            return poiItemList;
        }

        public void setPoiItemList(List<PoiItem> poiItemList) {
            this.poiItemList = poiItemList;
        }
    }

    public void registerLocationListener() {
        // Registration and removal both go through LocationManager.getInstance for the fragment's
        // context.
        LocationManager.getInstance(getContext()).addListener(this);
    }


    public void unregisterLocationListener() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onPoiSelected(PoiItem poiItem) {
        // The chosen POI is returned under the "poi" key with RESULT_OK, and the activity
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("poi", poiItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
