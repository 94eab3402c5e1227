/*
 * Shows either the follow list or the fans list of one user as a paged list with pull-to-refresh.
 * onCreate reads the target user and list type from the arguments and starts the first load.
 * onViewCreated sets up refresh, scroll-driven load-more and an adapter over the shared users
 * list. loadData picks fansList or followList by fragmentType, fetches 20 per page, and hands each
 * result to onDataLoaded, which fills users and sets hasMore before the base class updates the
 * view. A bus event with code 501 or a result for request code 33 triggers a refresh.
 */
package com.torsanor.app.ui.my.followandfans;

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
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class UserFriendsFragment extends ListFragment<FollowAndFansApi.Users> {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Also the full-page test: a page of exactly 20 users means another page may exist.
     */
    private final int pageSize = 20;
    /**
     * This same list is given to the adapter, so changes here appear once updateView calls
     * notifyDataSetChanged.
     */
    private final List<AccountUser> users = new ArrayList<>();
    private AccountUser user;

    int fragmentType = 1; //1关注，2粉丝

    /**
     * Last page loaded successfully; it only advances in a success callback, so a failed More
     * request asks for the same page next time.
     */
    private int page = 1;
    /**
     * @param fragmentType 1 关注 2 粉丝
     */
    public static UserFriendsFragment newInstance(AccountUser user, int fragmentType, Bundle
            answerBundle) {
        UserFriendsFragment fragment = new UserFriendsFragment();
        Bundle bundle = new Bundle();
        // The user and type are attached whatever answerBundle holds. A null user makes onCreate
        // fall back to the signed-in account.
        bundle.putInt("fragmentType", fragmentType);
        bundle.putSerializable("user", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.user = (AccountUser) bundle.getSerializable("user");
            this.fragmentType = bundle.getInt("fragmentType", 1);
        }
        // A null or missing "user" argument makes the list belong to the signed-in account.
        if (user == null) {
            user = App.getAccountUser();
        }
        loadData(LoadType.New);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_user_friends, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color
                .main_color_normal));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });

        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        // Scrolling near the end asks this fragment, as the load-more callback, for the next page.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        // The fragment doubles as the adapter's load-more callbacks, so its hasMore decides
        // whether the footer row is shown.
        mList.setAdapter(new UserFriendsAdapter(getActivity(), this, users, user, this));
    }

    @Override
    public void loadData(final LoadType type) {
        // While a request is in flight any further call is ignored, including refresh and
        // load-more.
        if(isLoading()){
            return;
        }
        super.loadData(type);

        // More asks for page + 1, while New and Refresh restart at 1; after pages 1 and 2 have
        // loaded, More requests page 3.
        final int requestPage = type == LoadType.More ? page + 1 : 1;
        Subscription subscription;

        // 2 loads fans; any other value loads the follow list.
        if (fragmentType == 2) {
            subscription = ApiFactory.followAndFansApi().fansList(user.getId(), requestPage, pageSize)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1() {

                        @Override
                        public void call(Object object) {
                            handleUsers((FollowAndFansApi.Users)object);
                        }

                        public void handleUsers(FollowAndFansApi.Users object) {
                            if (object.isSuccess()) {
                                page = requestPage;
                            }
                            // The load type is copied onto the result before onDataLoaded, in both
                            // success and failure.
                            object.setLoadType(type);
                            onDataLoaded(object);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable)o);
                        }

                        public void handleError(Throwable e) {
                            Toaster.showNetworkError();
                            onLoadError(e);
                        }
                    });

        } else {
            subscription = ApiFactory.followAndFansApi().followList(user.getId(), requestPage, pageSize)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1() {
                        @Override
                        public void call(Object object) {
                            handleUsers((FollowAndFansApi.Users)object);
                        }
                        public void handleUsers(FollowAndFansApi.Users object) {
                            if (object.isSuccess()) {
                                page = requestPage;
                            }
                            object.setLoadType(type);
                            onDataLoaded(object);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable)o);
                        }

                        public void handleError(Throwable e) {
                            Toaster.showNetworkError();
                            onLoadError(e);
                        }
                    });

        }
        addSubscription(subscription);
    }

    @Override
    protected void onDataLoaded(FollowAndFansApi.Users data) {
        // On success a result that is not More replaces the list and a More result appends; null
        // data leaves both the list and hasMore as they were.
        if (data.isSuccess()) {
            List<AccountUser> userList = data.getData();
            if (userList != null) {
                if (!data.isMore()) {
                    users.clear();
                }
                users.addAll(userList);
                // 20 returned users set hasMore to true, and 7 set it to false, which ends paging.
                hasMore = userList.size() == pageSize;
            }
        } else {
            Toaster.showMessage(data.getMessage());
        }
        // The base class runs for failures as well, so loading state and view updates follow every
        // result.
        super.onDataLoaded(data);
    }

    @Override
    public void updateView() {
        super.updateView();
        // The refresh spinner stops only once no request is in flight.
        if(!isLoading()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean isDataLoaded() {
        // Any loaded user counts as data, whatever page it came from.
        return users.size() > 0;
    }

    @Override
    protected String getPageName() {
        return "关注&粉丝";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is held back while a pull-to-refresh is showing, so the two loads don't
        // overlap.
        return !AppUtil.isSwipeRefreshing(mSwipeRefreshLayout);
    }

    @Override
    public void showEmptyView(boolean force) {
        super.showEmptyView(force);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_fans_nothing);
        if (fragmentType == 2) {
            ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无粉丝");
        } else {
            ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无关注");
        }
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        switch (event.getCode()){
            case 501:
                // Posting to the handler runs the refresh after the bus dispatch returns instead
                // of inside it.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LoadType.Refresh);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 33 triggers a refresh; any other request code does nothing here,
        // whatever resultCode is.
        if(requestCode == 33){
            loadData(LoadType.Refresh);
        }
    }
}
