/*
 * Lets the user search map points of interest by keyword and return one to the calling Activity.
 * Searches run through the AMap PoiSearch API on an IO thread, twenty results a page. Results come
 * back on the fragment's handler, where they replace or extend the shared poiItems list that the
 * adapter displays. A search starts from the keyboard's search action, a swipe refresh, the error
 * or empty view, or search(). When no start location was passed in, the first usable location fix
 * also starts one, searching for the city name. Picking a row sets the result and finishes the
 * Activity.
 */
package com.torsanor.app.ui.searchAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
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

public class SearchAddressFragment extends ListFragment<SearchAddressFragment.SearchResult> implements View.OnClickListener, AMapLocationListener, PoiSelectListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.list)
    RecyclerView mList;

    private EditText queryEdit;
    private String keyword;
    /**
     * Results per page; a page that comes back full is taken to mean more pages may follow.
     */
    private final int pageSize = 20;
    /**
     * Zero-based index of the last page appended; reset to 0 on a fresh search and advanced only
     * after a More load returns items.
     */
    private int pageNum = 0;

    /**
     * True when the arguments carried a non-zero position, which keeps onResume from registering
     * for location updates.
     */
    private boolean hasInitialLocation;
    /**
     * Shared with the adapter, so it is changed in place rather than replaced.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private LatLonPoint location;
    private String city;

    public SearchAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            city = bundle.getString("city");
            double lat = bundle.getDouble("lat");
            double lng = bundle.getDouble("lng");
            // Both coordinates must be non-zero; a point on the equator or the prime meridian
            // counts as no location.
            if(lat != 0 && lng != 0){
                location = new LatLonPoint(lat, lng);
                hasInitialLocation = true;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "搜索地址";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_search_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getContentView().setBackgroundColor(0xFFffFFff);
        view.setClickable(true);

        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        // The toolbar's own views are cleared and replaced by the search header, which fills it.
        toolbar.removeAllViews();
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_search_address, toolbar, false);
        toolbar.addView(headerView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        queryEdit = (EditText) headerView.findViewById(R.id.edit_query);

        ImageView deleteView = (ImageView) headerView.findViewById(R.id.delete);
        TextView cancel = (TextView) headerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        // A pull-to-refresh reruns the current keyword from page 0 and hides the keyboard.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
                FileUtils.hideSoftKeyboard(getActivity(), queryEdit);
            }
        });

        AppUtil.bindClearButton(queryEdit, deleteView);


        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed both as selection listener and as load-more callbacks, so the
        // adapter's extra row follows the fragment's hasMore state; the flag argument is false, so
        // row flags are hidden.
        mList.setAdapter(new SearchAddressAdapter(getActivity(), this, poiItems, false, this));
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        final DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.dividerX1));
        mList.addItemDecoration(decoration);
        // Starting a drag on the list hides the keyboard.
        RxRecyclerView.scrollStateChanges(mList).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer state) {
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FileUtils.hideSoftKeyboard(getActivity(), queryEdit);
                }
            }
        });

        // Only the keyboard's search action is consumed: it takes the trimmed text as the new
        // keyword and refreshes from page 0. Other actions return false and pass through.
        RxTextView.editorActionEvents(queryEdit, new Func1<TextViewEditorActionEvent, Boolean>() {
            @Override
            public Boolean call(TextViewEditorActionEvent event) {
                if (event.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = queryEdit.getText().toString().trim();

                    loadData(LoadType.Refresh);

                    FileUtils.hideSoftKeyboard(getActivity(), queryEdit);
                    return true;
                }

                return false;
            }
        }).subscribe();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrying from the error or empty view reads the current text again and starts a New
        // load.
        View.OnClickListener loadDataListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = queryEdit.getText().toString().trim();
                loadData(LoadType.New);
            }
        };
        setOnErrorClickListener(loadDataListener);
        setOnEmptyClickListener(loadDataListener);
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // Every load first stops location updates, so a later fix cannot start its own city-name
        // search.
        unregisterLocationListener();
        final String keyword = this.keyword;
        // An empty keyword, including text of only spaces since callers trim it, shows a prompt
        // and only refreshes the views; updateView then stops the spinner if nothing is loading.
        if (TextUtils.isEmpty(keyword)) {
            Toaster.showMessage("请输入搜索关键字");
            updateView();
        } else {
            // A load already running makes this call a no-op, so rapid repeats of the search
            // action do not stack requests.
            if (isLoading()) {
                return;
            }
            super.loadData(loadType);
            // Queries by keyword with an empty category, limited to the current city, which may
            // still be null.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);

            final PoiSearch poiSearch = new PoiSearch(getActivity(), query);
            query.setPageSize(pageSize);
            // Refresh and New start at page 0; any other type asks for the page after pageNum, so
            // pageNum 2 requests page 3.
            if (LoadType.Refresh == loadType || LoadType.New == loadType) {
                query.setPageNum(0);
            }else {
                query.setPageNum(pageNum + 1);
            }
            if (location != null) {
            }
            // searchPOI blocks, so it runs on the IO scheduler. A checked AMapException is
            // rethrown unchecked through Exceptions.propagate so it reaches the error handler
            // below. Both handlers run on the fragment's handler thread.
            addSubscription(Observable.just(poiSearch)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<PoiSearch, SearchResult>() {
                        @Override
                        public SearchResult call(PoiSearch poiSearch) {
                            try {
                                PoiResult poiResult = poiSearch.searchPOI();
                                SearchResult searchResult = new SearchResult();
                                searchResult.setPoiItemList(poiResult.getPois());
                                return searchResult;
                            } catch (AMapException e) {
                                throw Exceptions.propagate(e);
                            }
                        }
                    })
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<SearchResult>() {
                        @Override
                        public void call(SearchResult r) {
                            final List<PoiItem> items = r.getPoiItemList();
                            if (items != null) {
                                // A full page means more may follow: 20 items sets hasMore, 7
                                // clears it.
                                hasMore = items.size() >= pageSize;

                                // More appends and advances pageNum; Refresh and New replace the
                                // list and reset pageNum to 0. A null list leaves the current
                                // items untouched.
                                if (LoadType.More == loadType) {
                                    poiItems.addAll(items);
                                    pageNum++;
                                } else {
                                    poiItems.clear();
                                    poiItems.addAll(items);
                                    pageNum = 0;
                                }
                            } else {
                                hasMore = false;
                            }

                            // Checks the combined list, so an empty More page after earlier
                            // results shows no message.
                            if (!isDataLoaded()) {
                                Toaster.showMessage("暂无内容");
                            }
                            onDataLoaded(r);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any failure, whatever its cause, shows the network error message
                            // before the load is marked failed.
                            Toaster.showNetworkError();
                            onLoadError(throwable);
                        }
                    }));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a start location from the arguments, the fragment listens for location fixes on
        // each resume; onPause and every load remove the listener again.
        if (!hasInitialLocation) {
            updateLoadingState();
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
        queryEdit = null;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner is stopped only once no load is running.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        // poiItems is changed in place, so the adapter is told to rebind every row.
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is refused while a swipe refresh is showing, so the two loads do not overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // Loaded means at least one result is held, whatever page was last fetched.
        return poiItems.size() > 0;
    }

    @Override
    public void showEmptyView(boolean visible) {
        super.showEmptyView(visible);
        ((TextView) getRootView().findViewById(R.id.tips)).setText("");
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; it closes the Activity without setting a result.
        switch (v.getId()) {
            case R.id.cancel:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位成功回调信息，设置相关消息
        if (TextUtils.isEmpty(keyword) && aMapLocation != null && (aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0)){
            // Reached only while no keyword has been entered and both coordinates are non-zero.
            // The fix then stops updates, stores position and city, and searches for the city
            // name.
            unregisterLocationListener();
            location = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            city = aMapLocation.getCity();
            keyword = city;
            loadData(LoadType.New);
        }
    }

    /**
     * Searches for the given keyword as if it had been typed.
     */
    protected void search(String keyword) {
        // The keyword field is set before the text, so loadData sees it even when the view is gone
        // and queryEdit is null.
        this.keyword = keyword;
        if (queryEdit != null) {
            queryEdit.setText(keyword);
        }
        loadData(LoadType.New);
    }

    public void updateLoadingState() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    public void unregisterLocationListener() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onPoiSelected(PoiItem poiItem) {
        // The chosen PoiItem goes back under the "poi" extra with RESULT_OK, then the Activity
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("poi", poiItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Carries one page of results from the IO thread to the handler thread; its list may be null
     * when the search returned none.
     */
    public static class SearchResult extends BaseModel{

        private List<PoiItem> poiItemList;

        public List<PoiItem> getPoiItemList() {
            return poiItemList;
        }

        public void setPoiItemList(List<PoiItem> poiItemList) {
            this.poiItemList = poiItemList;
        }
    }

}
