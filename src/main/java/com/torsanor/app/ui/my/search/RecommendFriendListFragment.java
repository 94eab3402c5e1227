/*
 * Shows a paged list of recommended users, fetched from the search API by an integer type, with
 * pull-to-refresh and scroll-driven loading of further pages. loadData picks the page, runs the
 * request on an IO thread and delivers the response on the fragment's handler to onDataLoaded.
 * onDataLoaded replaces or extends the users list that the adapter was given when the view was
 * created, and updateView then redraws the adapter. A first load starts in onCreate, before the
 * view exists. When the list is empty, the empty view can offer a link to a profile screen whose
 * successful result triggers a refresh.
 */
package com.torsanor.app.ui.my.search;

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
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.ui.my.setting.UserBaseInfoFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class RecommendFriendListFragment extends ListFragment<SearchApi.Friends> {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * A response holding exactly 20 users counts as a full page and sets hasMore; 13 users means
     * the last page was reached.
     */
    private final int pageSize = 20;
    /**
     * A constant-valued final field, which is why it can serve as a case label in
     * onActivityResult.
     */
    private final int authRequestCode = 11;
    /**
     * Filled in place by onDataLoaded and passed to the adapter in onViewCreated.
     */
    private final List<AccountUser> users = new ArrayList<AccountUser>();
    private int type;
    private UserChatMessage.Media shareData;
    /**
     * Last page the server answered successfully for; 0 until the first success.
     */
    private int page = 0;

    /**
     * The arguments are read back in onCreate under the same two keys; media may be null.
     */
    public static RecommendFriendListFragment newInstance(int type, UserChatMessage.Media media) {
        RecommendFriendListFragment fragment = new RecommendFriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("chatShareData", media);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "推荐车友";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, type stays 0 and shareData stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            if(bundle.containsKey("chatShareData")) {
                shareData = (UserChatMessage.Media) bundle.getSerializable("chatShareData");
            }
        }

        loadData(LoadType.New);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_firend, container, false);
    }

    @Override
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_city, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 下拉刷新
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        // The adapter gets shareData and type as they were read in onCreate, along with the users
        // list.
        RecommendFriendListAdapter adapter = new RecommendFriendListAdapter(getActivity(), this, shareData, users, this, type);
        mList.setAdapter(adapter);

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public void loadData(final LoadType loadType) {
        // Calls made while a request is running are dropped, not queued, so a pull-to-refresh
        // during a load-more does nothing.
        if (!isLoading()) {
            super.loadData(loadType);

            // After page 2 succeeds, More asks for page 3, while New or Refresh always ask for
            // page 1.
            int requestPage = loadType == LoadType.More ? (page + 1) : 1;
            // An effectively final copy for the anonymous subscriber to capture.
            final int finalRequestPage = requestPage;
            // The type goes out as a decimal string, failed requests are retried by HttpHelper's
            // policy, and results come back on the fragment's handler.
            addSubscription(ApiFactory.searchApi().getRecommendUsers(type + "", requestPage, pageSize)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<SearchApi.Friends>() {
                                   @Override
                                   public void call(SearchApi.Friends friends) {
                                       // page becomes the page just loaded once the server
                                       // answers with success (1 after New or Refresh).
                                       if (friends.isSuccess()) {
                                           page = finalRequestPage;
                                       }
                                       // The load type is stored on the response so that
                                       // onDataLoaded can choose between appending and replacing.
                                       friends.setLoadType(loadType);
                                       onDataLoaded(friends);
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       // On an error, page is left unchanged, so the next More
                                       // asks for the same page again.
                                       onLoadError(throwable);
                                   }
                               }
                    )
            );
        }
    }

    @Override
    protected void onDataLoaded(SearchApi.Friends friends) {
        if (friends.isSuccess()) {
            List<AccountUser> result = null;

            // When the server reports success but sends no data, hasMore becomes false and the
            // list is left as it is.
            if (friends.getData() != null) {
                result = friends.getData();
                hasMore = result != null && result.size() == pageSize;
            } else {
                hasMore = false;
            }

            if (result != null) {
                // A More response is appended; New and Refresh replace the whole list.
                if (friends.isMore()) {
                    users.addAll(result);
                } else {
                    users.clear();
                    users.addAll(result);
                }
            }

        } else {
            // On failure the server's message is shown and the list, page and hasMore keep their
            // old values.
            Toaster.showMessage(friends.getMessage());
        }
        // The superclass runs after users has been updated, so isDataLoaded already reflects the
        // new size.
        super.onDataLoaded(friends);
    }

    private void updateLoadingState() {
        // Assumes the adapter set in onViewCreated is in place.
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean isDataLoaded() {
        // Empty until at least one user has arrived.
        return users.size() > 0;
    }

    @Override
    protected void updateView() {
        super.updateView();
        if (!isLoading()) {
            // Only stops the refresh spinner; it is never switched on here.
            mRefreshLayout.setRefreshing(isLoading());
        }
        updateLoadingState();
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is blocked while the swipe-refresh spinner is active, so the two loads do not
        // overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    public void showEmptyView(boolean show) {
        super.showEmptyView(show);
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_search_nothing);
        ((TextView) rootView.findViewById(R.id.tips)).setText("抱歉,未找到相关记录");
        // The extra prompt appears only for type 3 and when the account's isFillSign is true;
        // otherwise it is hidden.
        if (type == 3 && App.getAccountUser().getAccountInfo().isFillSign()) {
            rootView.findViewById(R.id.un_authentication_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.add_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile screen with authRequestCode, so returning with RESULT_OK
                    // refreshes this list.
                    ActivityNavigator.startFragmentForResult(RecommendFriendListFragment.this, UserBaseInfoFragment.class, authRequestCode);
                }
            });
        } else {
            rootView.findViewById(R.id.un_authentication_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case authRequestCode:
                    loadData(LoadType.Refresh);
                    break;
                // For request code 124, the hosting activity passes RESULT_OK on to its own caller
                // and closes.
                case 124:
                    getActivity().setResult(android.app.Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

}
