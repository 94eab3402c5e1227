/*
 * Shows the user's system notices in a paged, pull-to-refresh list. loadData fetches one page of
 * up to 20 notices on an IO thread and delivers it on the fragment's handler. onDataLoaded then
 * either appends that page or replaces the list, and advances cursor to the last notice's ctime
 * for the next request. The notices list is shared with MessageSystemAdapter, which reads it
 * directly, so updateView's notifyDataSetChanged is what makes changes visible. The first load
 * starts in onCreate, before the views exist.
 */
package com.torsanor.app.ui.my.message.center;

import android.app.NotificationManager;
import android.content.Context;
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
import com.torsanor.app.bean.SystemNotice;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MessageSystemFragment extends ListFragment<MyApi.MySystemNotify> {

    private final int pageSize = 20;
    /**
     * Paging cursor sent with each request: reset to 0 on refresh, otherwise it holds the ctime of
     * the last loaded notice.
     */
    private long cursor = 0;
    private List<SystemNotice> notices = new ArrayList<>();
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The first page is requested before the view exists; the adapter created later in
        // onViewCreated reads the same notices list.
        loadData(LoadType.New);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected String getPageName() {
        return "系统通知";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_error_order, container, false);
    }

    @Override
    public void showEmptyView(boolean empty) {
        super.showEmptyView(empty);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无系统通知");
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

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the refresh fetch from the start instead of after the
                // last loaded notice.
                cursor = 0;
                loadData(LoadType.Refresh);
            }
        });
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment passes itself as the load-more callbacks and hands over its own notices
        // list, so adapter and fragment share that state.
        MessageSystemAdapter adapter = new MessageSystemAdapter(this, notices, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));

        // 清除系统消息的通知栏提醒
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel("sysMsg", 10000);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Paging is refused while a pull-to-refresh is in progress.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return notices.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while isLoading() is true is dropped, not queued.
        if (!isLoading()) {
            super.loadData(loadType);
            // The request runs on Schedulers.io(); after the response transformer, results are
            // observed on the fragment's handler, so onDataLoaded and onLoadError run there.
            addSubscription(ApiFactory.myApi()
                    .getSystemNotices(pageSize, cursor)
                    .subscribeOn(Schedulers.io())
                    .compose(HttpHelper.responseTransformer())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.MySystemNotify>() {
                        @Override
                        public void call(MyApi.MySystemNotify notify) {
                            // Tags the response with the load type that started this request
                            // before onDataLoaded handles it.
                            notify.setLoadType(loadType);
                            onDataLoaded(notify);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onLoadError(throwable);
                        }
                    })
            );
        }
    }

    @Override
    protected void onDataLoaded(MyApi.MySystemNotify notify) {
        if (notify.isSuccess()) {
            // A full page means more may follow: 20 notices sets hasMore, while 13 or a null list
            // clears it.
            hasMore = notify.getData() != null && notify.getData().size() == pageSize;
            // An empty or missing page leaves both the list and the cursor unchanged.
            if (notify.getData() != null && notify.getData().size() > 0) {
                // 加载更多
                if (notify.isMore()) {
                    notices.addAll(notify.getData());
                } else {
                    notices.clear();
                    notices.addAll(notify.getData());
                }
                // The next request sends the ctime of the last notice held as its cursor.
                cursor = notices.get(notices.size() - 1).getCtime();
            }
        } else {
            Toaster.showMessage(notify.getMessage());
        }
        // The parent runs for both success and failure responses.
        super.onDataLoaded(notify);
    }

    @Override
    protected void onLoadError(Throwable error) {
        Toaster.showNetworkError();
        super.onLoadError(error);
        LogUtils.logException(error);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stops only once no request is in flight; the whole list is then rebound,
        // since rows may have been appended or replaced.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }
}
