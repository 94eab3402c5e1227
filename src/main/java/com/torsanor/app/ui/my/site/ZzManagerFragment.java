/*
 * Shows the stations the user manages as a paged list with pull-to-refresh and loading on scroll.
 * loadData runs in onCreate, on refresh and from the scroll listener, and asks for pages of 20
 * using the last loaded item's created_at as the cursor. Responses arrive on the fragment's
 * handler and pass through onDataLoaded, which sets hasMore and fills shares. The adapter reads
 * that same list directly, and updateView stops the spinner and redraws. The fragment itself acts
 * as the adapter's load-more callback.
 */
package com.torsanor.app.ui.my.site;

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
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class ZzManagerFragment extends ListFragment<MyApi.PlugManager> {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Page size sent with each request; hasMore is true only when a response fills a whole page.
     */
    private final int pageSize = 20;

    /**
     * The same list instance is handed to the adapter, so changes appear after
     * notifyDataSetChanged.
     */
    private List<PlugShare> shares = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentStatusBar.setTranslucent(getActivity());

        // The first page is requested at creation, before the view is built.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "我管理的站点";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charger_collect, parent, false);
    }

    @Override
    public void showEmptyView(boolean layoutWrapContent) {
        // emptyView comes from the base class, so it is customised only after super has shown it.
        super.showEmptyView(layoutWrapContent);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_no_share_charger_point);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无管理站点");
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
                loadData(LoadType.Refresh);
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        // Passing this as LoadMoreCallbacks lets hasMore and isLoadMoreEnabled drive the footer
        // row and scroll loading.
        ZzManagerAdapter adapter = new ZzManagerAdapter(this, shares, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));

    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is blocked while the refresh spinner is showing, so a refresh and a page load
        // don't overlap.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return shares.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        // A call made while a request is in flight is dropped.
        if (isLoading()) return;
        super.loadData(loadType);

        // The cursor stays 0 for New and Refresh loads and for a More load on an empty list.
        // Otherwise it is the last share's created_at; for example, a last item with created_at
        // 1700 sends 1700.
        long created_at = 0;
        if (loadType == LoadType.More && shares.size() > 0) {
            created_at = shares.get(shares.size() - 1).getCreated_at();
        }

        // Runs the request on the io scheduler, retries as HttpHelper.shouldRetry decides, and
        // delivers results on the fragment's handler.
        addSubscription(ApiFactory.myApi()
                .getMyPlugs(created_at, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.PlugManager>() {
                    @Override
                    public void call(MyApi.PlugManager plugManager) {
                        // Records the load type on the response before handing it to onDataLoaded.
                        plugManager.setLoadType(loadType);
                        onDataLoaded(plugManager);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                })
        );

    }

    @Override
    protected void onDataLoaded(MyApi.PlugManager plugManager) {
        if (plugManager.isSuccess()) {
            // 数据加载的时候,判断list有无多余数据,返回false,说明没有数据
            hasMore = plugManager.getList() != null && plugManager.getList().size() == pageSize;
            if (plugManager.getList() != null) {
                // 新加数据处理
                if (plugManager.isMore()) {
                    shares.addAll(plugManager.getList());
                } else {
                    shares.clear();
                    shares.addAll(plugManager.getList());
                }
            }
        } else {
            // On failure shares stay as they were and the server's message is shown.
            Toaster.showMessage(plugManager.getMessage());
        }
        super.onDataLoaded(plugManager);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        // Any throwable, including a failure after retries, shows the network error toast.
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The spinner stays visible while a load is still in progress.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Redraws every row from shares on each update.
        mList.getAdapter().notifyDataSetChanged();
    }

}
