/*
 * Loads news page by page from the community API and shows it in a list with pull-to-refresh and
 * load-more. page is shared state: refresh, retry and each new view reset it to firstPage, and
 * every successful answer increments it, so the next loadNews asks for the following page.
 * showNews and showError use the adapter's load-more state to decide whether an answer appends to
 * the list or replaces it and sets the page status. Answers arrive on the fragment's handler and
 * are dropped once the view is gone.
 */
package com.torsanor.app.ui.community.topic;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.topic.adapter.NewsAdapter;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Paged news list (topic list type 3) of the brand "carBrandId". It is the community tab's news
 * page inside the main screen, and the full news list (with its own toolbar) opened from the
 * topic home. A news item with a detail page opens it, any other opens its topic detail.
 */
public class NewsFragment extends BaseStatusFragment implements
        BaseRecyclerAdapter.LoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    public static final String TITLE = "资讯";

    @Bind(R.id.list) RecyclerView mRecyclerView;
    @Bind(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;

    private NewsAdapter adapter;
    /**
     * A page with exactly this many items means more may follow; a shorter page turns load-more
     * off.
     */
    private final int pageSize = 10;
    private final int firstPage = 1;
    private List<SocialModel> newsList = new ArrayList<>();
    private int page = firstPage;
    private String carBrandId;

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_news;
    }

    @Override
    protected String getPageName() {
        return "全部资讯";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carBrandId = getArguments().getString("carBrandId");
    }

    @Override
    public void onDestroyView() {
        // Both references are dropped before the views go; answers that arrive later are filtered
        // by isViewValid rather than touching the null adapter.
        adapter = null;
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        if (getActivity() instanceof MainActivity) {
            // A page of the community tab: the tab's own toolbar is above it.
            setToolbarEnabled(false);
        } else {
            // Opened on its own screen: a dark status bar and a toolbar with a title and back
            // arrow.
            AppUtil.setStatusBarDark(this, true);
            Toolbar toolbar = getToolbar();
            AppUtil.addTitleView(getActivity(), toolbar, getPageName());
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts over at the first page; its answer replaces the list because the
                // adapter is not in its load-more state.
                page = firstPage;
                loadNews();
            }
        });
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                page = firstPage;
                loadNews();
            }
        });
        adapter = new NewsAdapter(newsList);
        // newsList is still empty here, so load-more starts disabled.
        adapter.setLoadMoreEnabled(newsList.size() >= pageSize);
        adapter.setLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewUtils.setupLoadMore(adapter, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // Each new view starts from the first page, even if an earlier view had paged further.
        page = firstPage;
        loadNews();
    }

    @Override
    public void onItemClick(View view, int position) {
        SocialModel news = adapter.getItem(position);
        Bundle bundle = new Bundle(3);
        bundle.putString("carBrandId", carBrandId);
        bundle.putString("topicModelId", news.modelId);
        // detailUrl itself is not passed on: only its presence picks the page, and only the news
        // detail page also gets topicModelType.
        if (TextUtils.isEmpty(news.detailUrl)) {
            ActivityNavigator.startFragmentWithArgs(this, TopicDetailFragment.class, bundle);
        } else {
            bundle.putInt("topicModelType", news.modelType);
            ActivityNavigator.startFragmentWithArgs(this, TopicNewsDetailFragment.class, bundle);
        }
    }

    @Override
    public void onLoadMore() {
        // Uses page as left by the last answer, so after pages 1 and 2 have arrived it asks for
        // page 3.
        loadNews();
    }

    private void showNews(List<SocialModel> data) {
        hideRefreshing();
        if (data == null) {
            // A null list is treated as an empty page, giving the empty status or ending
            // load-more.
            data = new ArrayList<>();
        }
        if (adapter.isLoadingMoreState()) {
            // For an appended page, a full one (10 of 10) keeps load-more on, while 7 of 10 turns
            // it off.
            adapter.addMoreData(data.size() == pageSize, data);
        } else {
            setStatus(data.isEmpty() ? Status.STATUS_EMPTY : Status.STATUS_NORMAL);
            adapter.setLoadMoreEnabled(data.size() == pageSize);
            adapter.replaceData(data);
        }
        // page advances only on success, so a failed request is retried with the same page number.
        page++;
    }

    private void showError(String error) {
        hideRefreshing();
        Toaster.showMessage(error);
        if (adapter.isLoadingMoreState()) {
            // A failed load-more keeps the shown items and calls loadMoreEnd instead of changing
            // the page status. A failed first load shows the error status, whose retry starts
            // again at page 1.
            adapter.loadMoreEnd();
        } else {
            setStatus(Status.STATUS_ERROR);
        }
    }

    private void loadNews() {
        // Topic list type 3, the brand id and the current page and size form the request. It runs
        // on an io thread, and the result is delivered on the fragment's handler.
        addSubscription(ApiFactory.communityApi().getTopicList(3, carBrandId, null, null, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.Topic>() {
                    @Override
                    public void call(CommunityApi.Topic topic) {
                        // An answer arriving after the view is destroyed is ignored, since the
                        // adapter and list are gone.
                        if (!isViewValid()) {
                            return;
                        }
                        // A server-side failure takes the same path as a network error but shows
                        // the server's message.
                        if (topic.isSuccess()) {
                            showNews(topic.data);
                        } else {
                            showError(topic.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logError(throwable);
                        if (isViewValid()) {
                            showError("查询资讯出错");
                        }
                    }
                }));
    }

    private void hideRefreshing() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
