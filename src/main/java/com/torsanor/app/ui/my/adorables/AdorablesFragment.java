/*
 * Shows a pull-to-refresh, paged list of users tied to one social model, and lets the user follow
 * or unfollow each of them. onCreate builds AdorablesParams from the SocialModel argument, and
 * onViewCreated wires the adapter and listeners and asks the presenter for page 1. The presenter
 * answers through showUsers, showError, onActionResult and onFollowResult. The params object is
 * shared with the presenter, and refresh, retry and load-more change its page field before each
 * request. A follow tap marks a row as posting until one of the two follow callbacks finds the row
 * by user id and marks it done.
 */
package com.torsanor.app.ui.my.adorables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialAction;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.topic.fans.FansAdapter;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.task.PostStatus;

import java.util.ArrayList;
import java.util.List;

public class AdorablesFragment extends BaseStatusFragment<AdorablesContract.AdorablesPresenter>
        implements AdorablesContract.AdorablesView, BaseRecyclerAdapter.LoadMoreListener,
        BaseRecyclerAdapter.OnItemChildClickListener, BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    private FansAdapter adapter;
    private SocialModel socialModel;
    private AdorablesParams params;
    /**
     * Page length used to decide whether more pages exist; each returned page is compared with it,
     * so it matches AdorablesParams.pageSize.
     */
    private final int pageSize = 10;
    private List<AccountUser> users = new ArrayList<>();

    @Override
    public AdorablesContract.AdorablesPresenter createPresenter() {
        return new AdorablesPresenterImpl(getHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Requires arguments holding a SocialModel under "data"; without them this line throws
        // before params is built.
        socialModel = (SocialModel) getArguments().getSerializable("data");
        params = new AdorablesParams();
        params.modelId = socialModel.modelId;
        params.modelType = socialModel.modelType;
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_reflesh_list;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onDestroyView() {
        adapter = null;
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "点赞";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FansAdapter(users);
        // With fewer than pageSize items already in the list, load-more starts disabled until a
        // full page arrives.
        adapter.setLoadMoreEnabled(users.size() >= pageSize);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 sends the reply down the replace path of showUsers, since no
                // load-more is in progress.
                params.page = 1;
                presenter.loadAdorables(params);
            }
        });
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreListener(this);
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                params.page = 1;
                presenter.loadAdorables(params);
            }
        });
        // Initial request; the default loading status stays up until showUsers or showError
        // changes it.
        presenter.loadAdorables(params);
    }

    @Override
    public void showUsers(List<AccountUser> users) {
        ViewUtils.hideRefresh(mRefreshLayout);
        // A page that arrives while the adapter is loading more is appended, and any other reply
        // replaces the list. A full page keeps load-more on: with pageSize 10, a reply of 10 users
        // allows another page, and a reply of 7 ends paging.
        if (adapter.isLoadingMoreState()) {
            adapter.addMoreData(users.size() == pageSize, users);
        } else {
            setStatus(Status.STATUS_NORMAL);
            adapter.setLoadMoreEnabled(users.size() == pageSize);
            adapter.replaceData(users);
        }
    }

    @Override
    public void showError(String message) {
        ViewUtils.hideRefresh(mRefreshLayout);
        // A failed load-more only stops the footer and keeps the rows already shown. A failed
        // first or refreshed load shows a warning and the error status, whose retry listener
        // reloads page 1.
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        } else {
            Toaster.showWarning(message);
            setStatus(Status.STATUS_ERROR);
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the shared page before the request, so page 2 is requested after the first
        // load.
        params.page++;
        presenter.loadAdorables(params);
    }

    @Override
    public void onActionResult(SocialAction data) {
        List<AccountUser> users = adapter.getData();
        for (int i = 0; i < users.size(); i++) {
            AccountUser user = users.get(i);
            // The returned action's modelId is the user id passed to performAction, which is how
            // the row is found; only the first matching row is updated.
            if (data.modelId.equals(user.getId())) {
                // The follow state becomes 1 when the confirmed action is 4 and 0 otherwise, and
                // the row leaves its posting state.
                user.setIsFollow(data.action == 4 ? 1 : 0);
                user.setPostStatus(PostStatus.SUCCESS);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onFollowResult(String message, String userId) {
        Toaster.showMessage(message);
        List<AccountUser> users = adapter.getData();
        for (int i = 0; i < users.size(); i++) {
            AccountUser user = users.get(i);
            if (userId.equals(user.getId())) {
                // Only the posting state is cleared; the follow flag keeps its previous value, so
                // the row shows its old state again.
                user.setPostStatus(PostStatus.SUCCESS);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Request code 10 is the one onActivityResult handles to copy back a follow state changed
        // on the user page.
        UserPageFragment.open(this, adapter.getItem(position), 10);
    }

    @Override
    public void onItemChildClick(BaseRecyclerAdapter adapter, View v, int position) {
        // Logged-out users are sent to login instead, and the row is not touched.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(this, -1);
            return;
        }
        AccountUser user = this.adapter.getItem(position);
        user.setPostStatus(PostStatus.POSTING);
        this.adapter.notifyItemChanged(position);
        // Passes the current follow state; the presenter picks the opposite action, so a followed
        // user gets unfollowed.
        boolean isFollow = user.isFollowed();
        presenter.followUser(user.getId(), isFollow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is used. The returned "user" extra is matched against
        // the rows with equals, and its follow flag is copied to the first match.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 10:
                    AccountUser user = (AccountUser) data.getSerializableExtra("user");
                    if (user != null) {
                        List<AccountUser> users = adapter.getData();
                        for (int i = 0; i < users.size(); i++) {
                            AccountUser u = users.get(i);
                            if (user.equals(u)) {
                                u.setIsFollow(user.getIsFollow());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
