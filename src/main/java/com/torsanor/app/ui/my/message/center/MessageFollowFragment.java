/*
 * Pages through follow notices from MyApi.getFansNotice into a list shared with its adapter.
 * loadData sends one request at a time. onDataLoaded replaces or extends notices and sets hasMore
 * from the page size. updateView then stops the refresh spinner and redraws. The first load starts
 * in onCreate, before the views exist. FollowAdapter draws each notice plus a load-more footer,
 * and opens the follower's page for a result.
 */
package com.torsanor.app.ui.my.message.center;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.FollowNotice;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * "New followers" notices of the message centre (the concern_notify row): who followed the user,
 * newest first, paged by the ctime of the last notice held. A tap opens that user's page.
 */
public class MessageFollowFragment extends ListFragment<MyApi.MyFollow> {

    /**
     * Both the page size requested and the test for more: an answer of exactly 20 notices sets
     * hasMore.
     */
    private final int pageSize = 20;
    /**
     * Shared with FollowAdapter, which reads it directly. It changes only in onDataLoaded.
     */
    private final List<FollowNotice> notices = new ArrayList<>();
    /**
     * 0 asks for the newest page; afterwards the ctime of the last notice held.
     */
    private long pageTime = 0;
    /**
     * Null until onViewCreated. updateView checks both before use, because the first load starts
     * in onCreate.
     */
    private RecyclerView mList;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The first request goes out before any view exists, and updateView's null checks cover an
        // answer that arrives first.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "新的粉丝";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_message_follow, container, false);
    }

    @Override
    public void showEmptyView(boolean shown) {
        // The base class shows or hides emptyView; its icon and text are set to the fans-specific
        // ones on every call.
        super.showEmptyView(shown);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_fans_nothing);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无新的粉丝");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mList = (RecyclerView) view.findViewById(R.id.list);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        // A pull asks for the newest page with time 0, and onDataLoaded replaces the list with it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment serves as the load-more callbacks for both the scroll listener and the
        // adapter.
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        // The adapter holds the same notices list, so changes show up after notifyDataSetChanged
        // in updateView.
        mList.setAdapter(new FollowAdapter(this, notices, this));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // No paging while a swipe refresh replaces the list.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // Any notice held counts as loaded.
        return notices.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // One request at a time. A call made during a load is dropped, so a pull started while a
        // page is loading is ignored.
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // The cursor is the ctime of the last notice held, which is the oldest in a newest-first
        // list. For example, with 20 notices More sends notices.get(19).getCtime(). New, Refresh
        // or an empty list send 0.
        long time = loadType == LoadType.More && notices.size() > 0 ? notices.get(notices.size() - 1).getCtime() : 0;
        addSubscription(ApiFactory.myApi().getFansNotice(pageSize, time)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MyFollow>() {
                    @Override
                    public void call(MyApi.MyFollow follow) {
                        // The load type is stored on the answer so onDataLoaded can use isMore()
                        // to tell appending from replacing.
                        follow.setLoadType(loadType);
                        onDataLoaded(follow);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onDataLoaded(MyApi.MyFollow follow) {
        if (follow.isSuccess()) {
            List<FollowNotice> page = follow.getData();
            // A full page means more may follow.
            hasMore = page != null && page.size() == pageSize;
            // Any load other than More starts over, so a refresh drops old notices before the new
            // page is added. A null page then leaves the list empty.
            if (!follow.isMore()) {
                notices.clear();
            }
            if (page != null) {
                notices.addAll(page);
            }
        } else {
            // A refused answer leaves notices and hasMore unchanged and shows the server's
            // message.
            Toaster.showMessage(follow.getMessage());
        }
        // The base class is told in every case, after the list is updated.
        super.onDataLoaded(follow);
    }

    @Override
    protected void onLoadError(Throwable e) {
        // The toast comes first, then the base class handles the failed load.
        Toaster.showNetworkError();
        super.onLoadError(e);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stops only when no load is still running.
        if (mRefreshLayout != null && !isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mList != null) {
            // Redraws the whole list after every change; the adapter reads notices and hasMore
            // afresh.
            mList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rows are the notices plus one load-more footer while more pages may follow; viewType 1 is
     * that footer.
     */
    static class FollowAdapter extends RecyclerViewAdapter<FollowNotice, RecyclerView.ViewHolder> {

        private final MessageFollowFragment fragment;

        FollowAdapter(MessageFollowFragment fragment, List<FollowNotice> notices, LoadMoreAdapter.LoadMoreCallbacks callbacks) {
            super(fragment.getActivity(), notices, callbacks);
            this.fragment = fragment;
        }

        @Override
        public int getItemCount() {
            // For example, 20 notices with hasMore give 21 rows, the 21st being the footer.
            return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
            }
            return new NoticeHolder(inflater.inflate(R.layout.item_message_follow, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                bindLoadMore(holder);
                return;
            }
            NoticeHolder noticeHolder = (NoticeHolder) holder;
            FollowNotice notice = getItem(position);
            final AccountUser user = notice.getAuthor();
            // Notice ctime is treated as seconds and scaled to milliseconds for formatting. For
            // example, 1500000000 becomes 1500000000000.
            noticeHolder.date.setText(FormatUtils.formatMillis(notice.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
            if (user != null) {
                // Loading is tied to the fragment, so Glide drops the request with the page's
                // lifecycle.
                Glide.with(fragment)
                        .load(user.getImage())
                        .placeholder(R.drawable.ic_head_default)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                        .into(noticeHolder.icon);
                noticeHolder.name.setText(user.getNickname());
                noticeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        bundle.putString("action", MessageFollowFragment.class.getSimpleName());
                        // Opened for a result with requestCode 16. The action is this class's
                        // name, so the user page's message button starts a chat rather than
                        // finishing.
                        ActivityNavigator.startFragmentForResult(fragment, UserPageFragment.class, bundle, 16);
                    }
                });
            }
        }
    }

    /**
     * Holds the avatar, name and date views, found once per inflated row.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView date;

        NoticeHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
