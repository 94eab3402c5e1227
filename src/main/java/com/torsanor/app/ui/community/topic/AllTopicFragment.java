/*
 * Shows a paged list of topics of the type from getTopicType for the brand in the carBrandId
 * argument. The list supports pull-to-refresh, load-more, a tappable load-failure footer, and a
 * follow toggle on each row. Paging works through the shared page field: loadTopics requests it,
 * showTopics advances it and applies the rows, and showError leaves it unchanged. A follow tap
 * records clickedPosition, shows a loading dialog and calls requestFollow. The outcome either
 * updates that row through updateFollow or shows a toast, and both paths close the dialog.
 */
package com.torsanor.app.ui.community.topic;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.topic.adapter.RankTopicAdapter;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.utils.AppNavigator;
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

public class AllTopicFragment extends BaseStatusFragment
        implements View.OnClickListener,
        BaseRecyclerAdapter.LoadMoreListener,
        BaseRecyclerAdapter.OnItemChildClickListener,
        BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recycler_all_topic)
    RecyclerView mRecyclerView;

    @Bind(R.id.refresh_all_topic)
    SwipeRefreshLayout mRefreshLayout;

    private RankTopicAdapter adapter;
    private final int pageSize = 10;
    private final int firstPage = 1;
    private List<SocialModel> topics = new ArrayList<>();
    private int page = firstPage;
    /**
     * Position of the row whose follow button was last tapped, as passed to onItemChildClick and
     * used with getItem. updateFollow reads it back when the follow request succeeds.
     */
    private int clickedPosition;

    private String carBrandId;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_all;
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected String getPageName() {
        return "全部话题";
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter reference and detaches the adapter before super runs, so nothing holds
        // the adapter once the view is gone.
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
        carBrandId = getArguments().getString("carBrandId");
        // The first load starts from onCreate, before initView builds the adapter.
        loadTopics();
    }

    @Override
    protected void initView(View view) {
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(this.getActivity(),toolbar, this.getPageName());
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

        adapter = new RankTopicAdapter(topics);
        // topics is still empty here, so load-more starts disabled until a full page arrives.
        adapter.setLoadMoreEnabled(topics.size() >= pageSize);
        adapter.setLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setLoadingView(inflater.inflate(R.layout.item_load_more, mRecyclerView, false));
        // The footer shown after a failed load-more is clickable. onClick calls clearLoadEnd when
        // the clicked view's id is tv_load_more_failure.
        final View loadFailedView = inflater.inflate(R.layout.item_load_more_failure, mRecyclerView, false);
        loadFailedView.setOnClickListener(AllTopicFragment.this);
        adapter.setLoadEndView(loadFailedView);
        adapter.setEmptyView(ViewUtils.createEmptyView(inflater, mRecyclerView, "暂无关注话题", R.drawable.ic_topic_empty));
        mRecyclerView.setAdapter(adapter);
    }

    private void showTopics(List<SocialModel> data) {
        hideRefreshing();
        // page advances only here, on success; for example, after page 1 loads, page becomes 2 for
        // the next load-more.
        page++;
        // Rows are appended during a load-more and replace the list otherwise. A page of exactly
        // pageSize rows keeps load-more on, so 10 rows allow more and 9 stop it.
        if (adapter.isLoadingMoreState()) {
            adapter.addMoreData(data.size() == pageSize, data);
        } else {
            setStatus(Status.STATUS_NORMAL);
            adapter.replaceData(data);
            adapter.setLoadMoreEnabled(data.size() == pageSize);
        }
    }

    private void showError(String error) {
        hideRefreshing();
        Toaster.showMessage(error);
        // A load-more failure ends the footer and keeps the rows; other failures put the page in
        // the error status.
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        } else {
            setStatus(Status.STATUS_ERROR);
        }
    }

    public void updateFollow(boolean like) {
        dismissLoadingDialog();
        // Updates the stored row, then refreshes it at clickedPosition plus the header count,
        // because adapter positions include headers: with one header, data row 3 is adapter item
        // 4.
        adapter.getItem(clickedPosition).follow = like;
        adapter.notifyItemChanged(clickedPosition + adapter.getHeaderCount());
    }

    public void showToast(String toast) {
        // Closes the dialog opened by onItemChildClick before showing the failure message.
        dismissLoadingDialog();
        Toaster.showMessage(toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_more_failure:
                adapter.clearLoadEnd();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Without a login, the tap only opens the register or login screen and sends no request.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(this);
        } else {
            showLoadingDialog();
            clickedPosition = position;
            // The parameter named adapter shadows the field, so this.adapter is used to read the
            // row.
            SocialModel item = this.adapter.getItem(position);

            // Requests the opposite of the row's current state: a followed topic is unfollowed,
            // and an unfollowed one is followed.
            requestFollow(item.modelId, !item.follow);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every row opens the topic detail screen with the brand id and the row's modelId.
        Bundle bundle = new Bundle(2);
        bundle.putString("carBrandId", carBrandId);
        bundle.putString("topicModelId", adapter.getItem(position).modelId);
        ActivityNavigator.startFragmentWithArgs(this, TopicDetailFragment.class, bundle);
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    private void loadTopics() {
        // The type comes from getTopicType, so a subclass can override it. A failed response shows
        // the server message; a thrown error is logged and shows a fixed message.
        addSubscription(ApiFactory.communityApi().getTopicList(getTopicType(), carBrandId, null, null, page, pageSize)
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
                        showError("查询关注的话题出错");
                    }
                })
        );
    }

    /**
     * The topic list type this page shows: 2, all topics.
     */
    protected int getTopicType() {
        return 2;
    }

    public void requestFollow(String topicId, final boolean follow) {
        // Passes 20 as the second argument, and 4 to follow or 5 to unfollow.
        addSubscription(ApiFactory.communityApi().performAction(topicId, 20, follow ? 4 : 5)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        handleResult(result);
                    }

                    void handleResult(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            // Only a successful result changes the row, and it sets the follow
                            // flag to the requested value.
                            updateFollow(follow);
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        LogUtils.logError(throwable);
                        // A thrown error is logged and produces a message chosen by the requested
                        // direction.
                        String message = follow ? "关注失败,请重试" : "取消关注失败,请重试";
                        showToast(message);
                    }
                })
        );
    }

    private void hideRefreshing() {
        // Checked for null because the bound layout may not exist yet when the first response
        // arrives.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
