/*
 * Lists blocked users in pages of 20 on a pull-to-refresh list. It loads page 1 on open or
 * refresh, and the page after page on load-more. Each load runs on an io thread and delivers on
 * the fragment's handler, appending the page through addMoreData and clearing users first for page
 * 1. A row's button unblocks that user: the button is disabled during the request, the row is
 * removed on success, and on failure the row is rebound, which re-enables the button.
 */
package com.torsanor.app.ui.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The users the signed-in user blocked (account/blockList), page by page; a row's button takes the
 * user off the list (account/block with block 0).
 */
public class BlackListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemChildClickListener {
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout mRefreshLayout;
    private BaseRecyclerAdapter<AccountUser> adapter;
    private final List<AccountUser> users = new ArrayList<>();
    /**
     * Number of the last page loaded successfully; load-more asks for the one after it.
     */
    private int page;

    @Override
    protected String getPageName() {
        return "黑名单";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must hold the ids list and refresh_layout, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.content_balance_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Rows reuse the fan row layout, with the button relabeled 移出.
        adapter = new BaseRecyclerAdapter<AccountUser>(R.layout.item_fans, users) {
            @Override
            protected void convert(BaseViewHolder helper, AccountUser item) {
                ImageLoader.loadCircle((ImageView) helper.findView(R.id.icon), R.drawable.ic_default_avatar, item.getImage());
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.desc, item.getSignature());
                helper.setText(R.id.follow, "移出");
                // Re-enabled on every bind because onItemChildClick disables the button; rebinding
                // the row after a failed request undoes that.
                helper.findView(R.id.follow).setEnabled(true);
                helper.setOnChildClickListener(R.id.follow, new ChildClickListener());
            }
        };
        adapter.setOnItemChildClickListener(this);
        adapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(page + 1);
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        // The spinner is turned on by hand for the first load, since no swipe started it.
        mRefreshLayout.setRefreshing(true);
        load(1);
    }

    private void load(final int pageToLoad) {
        // Failures first go through the retry rule from HttpHelper.shouldRetry, and results arrive
        // on the fragment's handler so the callbacks can touch views.
        addSubscription(ApiFactory.myApi().getBlackList(pageToLoad, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.BlackList>() {
                    @Override
                    public void call(MyApi.BlackList result) {
                        mRefreshLayout.setRefreshing(false);
                        if (!result.isSuccess()) {
                            Toaster.showMessage(result.getMessage());
                            // A failed answer ends load-more without adding rows, and page stays
                            // unchanged.
                            adapter.addMoreData(false, null);
                            return;
                        }
                        // Page 1 replaces the list. users is the list the adapter was built on, so
                        // it is emptied before addMoreData appends the new page.
                        if (pageToLoad == 1) {
                            users.clear();
                        }
                        page = pageToLoad;
                        List<AccountUser> pageUsers = result.getData();
                        // A full page of 20 leaves load-more on; a page of 13, or no data at all,
                        // ends it.
                        adapter.addMoreData(pageUsers != null && pageUsers.size() >= PAGE_SIZE, pageUsers);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mRefreshLayout.setRefreshing(false);
                        // A network error ends load-more in the same way, and the rows already
                        // shown stay.
                        adapter.addMoreData(false, null);
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }

    @Override
    public void onItemChildClick(BaseRecyclerAdapter adapter, View childView, int position) {
        // The user is read before the request, so the success callback removes that same value
        // even if positions shift meanwhile.
        final AccountUser user = this.adapter.getItem(position);
        childView.setEnabled(false);
        // A block value of 0 takes the user off the list. Unlike load, this call is made without a
        // retry rule.
        addSubscription(ApiFactory.myApi().blockUser(user.getId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel result) {
                        if (result.isSuccess()) {
                            BlackListFragment.this.adapter.removeItemByValue(user);
                        } else {
                            BlackListFragment.this.adapter.notifyDataSetChanged();
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BlackListFragment.this.adapter.notifyDataSetChanged();
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }
}
