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
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.TimelineNotice;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MessageDynamicFragment extends ListFragment<MyApi.MyDynamicNotify> implements View.OnClickListener {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private final int pageSize = 20;
    private int count = 0;
    private List<TimelineNotice> notices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getArguments().getInt("count", App.getMessage().getTimeline());
        if (count == 0) {
            count = pageSize;
        }
        TranslucentStatusBar.setTranslucent(getActivity());
        loadData(LoadType.New);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "动态消息";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_message_follow, container, false);
    }

    @Override
    public void showEmptyView(boolean shown) {
        super.showEmptyView(shown);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无动态消息");
    }

    /** Run before each load: clears the unread timeline count; true lets the load go on. */
    public boolean onBeforeLoad() {
        Message message = App.getMessage();
        int unread = message.getTimeline();
        if (unread > 0) {
            message.setTimeline(0);
            BusProvider.getBus().post(new ListItem(213, message));
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MessageDynamicAdapter adapter = new MessageDynamicAdapter(this, notices, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel("myDynamic", 10000);
    }

    @OnClick({})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return notices.size() > 0;
    }

    @Override
    public void loadData(final LoadType type) {
        if (!isLoading() && onBeforeLoad()) {
            super.loadData(type);
            long id = 0;
            if (type == LoadType.More && notices.size() > 0) {
                id = notices.get(notices.size() - 1).getCtime();
            }
            addSubscription(ApiFactory.myApi().getTimelineNotices(count, id)
                            .subscribeOn(Schedulers.io())
                            .retry(HttpHelper.shouldRetry())
                            .observeOn(HandlerScheduler.of(getHandler()))
                            .subscribe(new Action1<MyApi.MyDynamicNotify>() {
                                @Override
                                public void call(MyApi.MyDynamicNotify myDynamicNotify) {
                                    myDynamicNotify.setLoadType(type);
                                    onDataLoaded(myDynamicNotify);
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
    protected void onDataLoaded(MyApi.MyDynamicNotify notify) {
        if (notify.isSuccess()) {
            Message message = App.getMessage();
            message.setTimeline(0);
            BusProvider.getBus().post(new ListItem(213, message));
            // a full page means more items may follow
            hasMore = notify.getData() != null
                    && notify.getData().getNoticeList() != null
                    && notify.getData().getNoticeList().size() == count;
            if (count != pageSize) {
                count = pageSize;
            }
            if (notify.getData() != null && notify.getData().getNoticeList() != null) {
                if (notify.isMore()) {
                    notices.addAll(notify.getData().getNoticeList());
                } else {
                    notices.clear();
                    notices.addAll(notify.getData().getNoticeList());
                }
            }
        } else {
            Toaster.showMessage(notify.getMessage());
        }
        super.onDataLoaded(notify);
    }

    @Override
    protected void onLoadError(Throwable t) {
        LogUtils.error(t);
        Toaster.showNetworkError();
        super.onLoadError(t);
    }

    @Override
    protected void updateView() {
        super.updateView();
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }
}
