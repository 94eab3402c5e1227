/*
 * Shows a paged list of search results for a keyword and search type passed in the fragment
 * arguments. onCreate reads the arguments and starts the first load. onViewCreated wires the
 * RecyclerView to an adapter over userList and adds pull-to-refresh and load-more listeners, both
 * of which call loadData. loadData runs the search on an IO thread and delivers the result on the
 * fragment's handler to onDataLoaded, which advances pageIndex, fills or replaces userList and
 * sets hasMore before the base class redraws.
 */
package com.torsanor.app.ui.my.search;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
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
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.UserChatMessage;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class SearchDetailFragment extends ListFragment<SearchApi.SearchResult> {

    /**
     * Sent with each request; a page that returns exactly this many users is taken to mean more
     * may follow.
     */
    private final int pageSize = 10;

    @Bind(R.id.content_layout)
    View mContentLayout;

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.tips)
    TextView tips;
    /**
     * Users shown in the list; onDataLoaded clears and appends to this same instance, and
     * isDataLoaded checks its size.
     */
    private List<AccountUser> userList = new ArrayList<>();
    /**
     * 1-based page number for the next request: it resets to 1 for non-More loads and goes up by
     * one after each successful response, so after the first page it is 2.
     */
    private int pageIndex = 1;
    /**
     * Defaults to 0 when absent from the arguments; it is sent to the API as a string and picks
     * the header label.
     */
    private int searchType;
    private String searchKeyword;
    /**
     * Stays null unless the arguments carry "chatShareData"; it is handed to the adapter.
     */
    private UserChatMessage.Media shareMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("chatShareData")) {
                shareMedia = (UserChatMessage.Media) bundle.getSerializable("chatShareData");
            }
            searchType = bundle.getInt("searchType", 0);
            searchKeyword = bundle.getString("searchKeyword", "");
        }
        loadData(LoadType.New);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        // The adapter gets userList, the share media and the search type read in onCreate, so
        // onCreate must already have run.
        SearchDetailAdapter searchDetailAdapter = new SearchDetailAdapter(this, getActivity(),
                shareMedia, userList, searchType, this);
        searchDetailAdapter.setKeyword(searchKeyword);

        mList.setAdapter(searchDetailAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        // The fragment is passed in so the listener can consult isLoadMoreEnabled, which is false
        // while a swipe refresh is showing.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));

        // 滚动时收起软键盘
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including settling to idle, hides the keyboard while an
                // input method is still taking text.
                if (isKeyboardShowing()) {
                    FileUtils.hideSoftKeyboard(getContext(), mList);
                }
            }
        });
    }

    /**
     * True while an input method is taking text from this window, i.e. the soft keyboard is up
     * for the search field.
     */
    private boolean isKeyboardShowing() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_search_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Types 1, 2, 4 and 5 set their own header text; any other value leaves the layout's text
        // as it is.
        switch (searchType) {
            case 1:
                tips.setText("相关车友");
                break;
            case 2:
                tips.setText("私信记录");
                break;
            case 4:
                tips.setText("车架号");
                break;
            case 5:
                tips.setText("充电号");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 124 is handled: it passes OK on to the hosting
        // activity and closes it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 124:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "搜索页面";
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // While isLoading() is true the call returns without a request, so an overlapping refresh
        // or load-more is dropped rather than queued.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // New and Refresh loads go back to page 1; only More keeps the current pageIndex.
        if (loadType != LoadType.More) {
            pageIndex = 1;
        }
        // searchType is sent as its decimal string, e.g. 2 becomes "2". The request retries as
        // HttpHelper.shouldRetry decides and is observed on the fragment's handler, so the
        // callbacks run on that handler's thread.
        Subscription subscription = ApiFactory.searchApi().search(searchKeyword, searchType + "",
                pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<SearchApi.SearchResult>shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<SearchApi.SearchResult>() {
                    @Override
                    public void call(SearchApi.SearchResult searchResult) {
                        // The load type is stamped on the result so onDataLoaded and the base
                        // class can tell a More page from a fresh one.
                        searchResult.setLoadType(loadType);
                        onDataLoaded(searchResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Every failure, whatever its kind, reports a load error to the base class
                        // and shows the network-error toast.
                        onLoadError(e);
                        Toaster.showNetworkError();
                        LogUtils.logError(e);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void onDataLoaded(SearchApi.SearchResult result) {
        if (result.isSuccess()) {
            // pageIndex advances on every successful response, even one that holds no users.
            pageIndex++;
            List<SearchApi.SearchResult.SearchData> searchDatas = result.getData();
            // Only the first SearchData entry is read, and its user list drives both the rows and
            // the paging.
            if (searchDatas != null && !searchDatas.isEmpty() && searchDatas.get(0).getUserList().size() > 0) {
                // A result that is not a More page replaces the list; a More page appends to it.
                if (!result.isMore()) {
                    userList.clear();
                }
                userList.addAll(searchDatas.get(0).getUserList());
                // With pageSize 10, a page of 10 users keeps hasMore true and a page of 7 ends
                // paging.
                hasMore = searchDatas.get(0).getUserList().size() == pageSize;
                ((SearchDetailAdapter) mList.getAdapter()).setTotal(searchDatas.get(0).getTotal());
            } else {
                // A page with no users ends the paging.
                hasMore = false;
            }
        } else {
            // A failed response leaves the list and hasMore unchanged and only shows the server's
            // message.
            Toaster.showMessage(result.getMessage());
        }
        // The base class is called last so it sees the updated list and hasMore.
        super.onDataLoaded(result);
    }

    @Override
    public void updateView() {
        super.updateView();
        // The refresh spinner is stopped only once no load is running.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean isDataLoaded() {
        // Data counts as loaded once at least one user is in the list.
        return userList.size() > 0;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is off while the swipe-refresh spinner is showing, so the two loads do not
        // start together.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    public void showEmptyView(boolean empty) {
        // After the base class shows or hides the empty view, its icon and text are replaced with
        // search-specific ones.
        super.showEmptyView(empty);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable
                .ic_search_nothing);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("抱歉,未找到相关记录");
    }
}
