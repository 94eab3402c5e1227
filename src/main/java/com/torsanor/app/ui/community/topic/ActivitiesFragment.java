/*
 * Shows a paged list of activities for the brand passed in the carBrandId argument, with
 * pull-to-refresh, load-more, and navigation to a detail screen. The fragment issues its own
 * requests instead of using a presenter. loadTopics asks for the page held in page, and showTopics
 * or showError then apply the result to the adapter and the page status. page advances only on
 * success; a refresh resets it to firstPage, while load-more keeps asking for the next one. The
 * first request starts in onCreate, before initView has built the adapter.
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

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.topic.adapter.TopicActivityAdapter;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivitiesFragment extends BaseStatusFragment implements
        BaseRecyclerAdapter.LoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recycler_topic_activity)
    RecyclerView mRecyclerView;

    @Bind(R.id.refresh_topic_activity)
    SwipeRefreshLayout mRefreshLayout;

    private TopicActivityAdapter adapter;
    /**
     * Sets the page size for the request and also decides whether more pages may exist: a full
     * page of 10 enables load-more, and anything shorter disables it.
     */
    private final int pageSize = 10;
    private final int firstPage = 1;
    private List<SocialModel> topics = new ArrayList<>();
    /**
     * Holds the next page to request. It is incremented after each successful response and reset
     * to firstPage on refresh.
     */
    private int page = firstPage;

    private String carBrandId;

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; requests are made directly through addSubscription in this
        // fragment.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_activity;
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter reference and detaches the adapter from the recycler before super
        // runs, so neither the field nor the RecyclerView holds it once the view is torn down.
        adapter = null;
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(this.getActivity());
        readArguments();
    }

    private void readArguments() {
        // getArguments() must return a bundle. A missing brand id leaves carBrandId null, and null
        // is then sent in the request.
        carBrandId = getArguments().getString("carBrandId");
        loadTopics();
    }

    @Override
    protected void initView(View view) {
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(this.getActivity(), toolbar, this.getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = firstPage;
                loadTopics();
            }
        });

        adapter = new TopicActivityAdapter(topics);

        // topics is still empty here, so load-more starts disabled (0 is below pageSize).
        adapter.setLoadMoreEnabled(topics.size() >= pageSize);
        adapter.setLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewUtils.setupLoadMore(adapter, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected String getPageName() {
        return "全部活动";
    }

    @Override
    public void onItemClick(View view, int position) {
        SocialModel socialModel = adapter.getItem(position);

        // Items without a detailUrl open the topic detail screen. Items with one open the news
        // detail screen, which also receives the model type.
        if (TextUtils.isEmpty(socialModel.detailUrl)) {
            openDetail(socialModel);
        } else {
            openNewsDetail(socialModel);
        }
    }

    private void openDetail(SocialModel socialModel) {
        Bundle bundle = new Bundle(2);
        bundle.putString("carBrandId", carBrandId);
        bundle.putString("topicModelId", socialModel.modelId);
        ActivityNavigator.startFragmentWithArgs(this, TopicDetailFragment.class, bundle);
    }

    private void openNewsDetail(SocialModel socialModel) {
        Bundle bundle = new Bundle(3);
        bundle.putString("topicModelId", socialModel.modelId);
        bundle.putInt("topicModelType", socialModel.modelType);
        bundle.putString("carBrandId", carBrandId);
        ActivityNavigator.startFragmentWithArgs(this, TopicNewsDetailFragment.class, bundle);
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    private void showTopics(List<SocialModel> data) {
        hideRefreshing();

        // page advances before the data is applied, so the next load-more asks for the following
        // page; for example, after page 1 arrives, page is 2.
        page++;
        // During a load-more the rows are appended. Otherwise this is an initial or refresh load,
        // so the list is replaced and the status is set to normal. Exactly pageSize items keep
        // load-more enabled: 10 items allow another page, while 7 end it.
        if (adapter.isLoadingMoreState()) {
            adapter.addMoreData(data.size() == pageSize, data);
        } else {
            setStatus(Status.STATUS_NORMAL);
            adapter.setLoadMoreEnabled(data.size() == pageSize);
            adapter.replaceData(data);
        }
    }

    private void showError(String error) {
        hideRefreshing();

        Toaster.showMessage(error);
        // A failed load-more only ends the footer and keeps the shown items; any other failure
        // switches the whole page to the error status. page is left unchanged, so the next attempt
        // requests the same page.
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        } else {
            setStatus(Status.STATUS_ERROR);
        }
    }

    private void loadTopics() {
        // Requests type 4 with the brand id, the current page and pageSize, and delivers results
        // on the fragment handler. A failed response shows the server message; a thrown error is
        // logged and shows a fixed message.
        addSubscription(ApiFactory.communityApi().getTopicList(4, carBrandId, null, null, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.Topic>() {
                    @Override
                    public void call(CommunityApi.Topic topic) {
                        handleResult(topic);
                    }

                    void handleResult(CommunityApi.Topic topic) {
                        if (topic.isSuccess()) {
                            showTopics(topic.data);
                        } else {
                            showError(topic.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        LogUtils.logError(throwable);
                        showError("查询活动出错");
                    }
                })
        );

    }

    private void hideRefreshing() {
        // The bound layout is checked for null because this method runs from responses to the load
        // started in onCreate.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
