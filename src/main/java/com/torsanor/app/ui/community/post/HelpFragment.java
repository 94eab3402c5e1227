/*
 * Shows two lists of users, official accounts and other drivers, and returns the tapped user to
 * the calling activity as the "data" extra with RESULT_OK. The optional "data" argument decides
 * the mode. Without it, the page is titled for mentioning followed users. With it, the page asks
 * for help from drivers who charged at that target. initView builds both lists and the retry
 * handler. loadUsers then fetches both groups in one request, and showUsers picks the page status
 * and which sections are visible.
 */
package com.torsanor.app.ui.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AtUsers;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择车友
 */
public class HelpFragment extends BaseStatusFragment {

    @Bind(R.id.officials)
    RecyclerView mListOfficial;
    @Bind(R.id.drivers_layout)
    View mDriverLayout;
    @Bind(R.id.drivers)
    RecyclerView mListDriver;
    @Bind(R.id.tv_post_help_subtitle)
    TextView mTvSubtitle;

    /**
     * Backing lists for the two adapters; showUsers fills the adapters through replaceData.
     */
    private List<AccountUser> officialUsers = new ArrayList<>();
    private List<AccountUser> driverUsers = new ArrayList<>();
    private UserAdapter officialAdapter;
    private UserAdapter driverAdapter;

    /**
     * Null when no "data" argument was passed; it switches the titles in initView and the request
     * type in loadUsers.
     */
    private String targetId;

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected String getPageName() {
        return "求助";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_help;
    }

    @Override
    public void onDestroyView() {
        // Both adapters are dropped and detached from their RecyclerViews before the base class
        // tears down the view.
        officialAdapter = null;
        mListOfficial.setAdapter(null);
        driverAdapter = null;
        mListDriver.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // A missing key yields null here, which is the case the null checks in initView test for.
        targetId = getArguments().getString("data", null);
    }

    @Override
    protected void initView(View view) {
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        TextView titleView = AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        officialAdapter = new UserAdapter(officialUsers);
        officialAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Official and driver rows end the same way: the tapped AccountUser becomes the
                // activity result and the activity finishes.
                AccountUser user = officialAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("data", user);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        mListOfficial.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListOfficial.setAdapter(officialAdapter);
        driverAdapter = new UserAdapter(driverUsers);
        driverAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AccountUser user = driverAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("data", user);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        mListDriver.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListDriver.setAdapter(driverAdapter);

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to the loading status before sending the same request again.
                setStatus(Status.STATUS_LOADING);
                loadUsers();
            }
        });

        // A null targetId selects the followed-users subtitle and the "@好友" title; any non-null id
        // selects the charged-here drivers subtitle and the help title.
        mTvSubtitle.setText(targetId == null ? "我关注过人" : "在这里充过电的车友");
        titleView.setText(targetId == null ? "@好友" : "求助");
        loadUsers();
    }

    private void loadUsers() {
        // The first argument is 0 when targetId is null or empty and 1 otherwise, with targetId
        // passed alongside; the reply is observed on the fragment's handler.
        addSubscription(ApiFactory.communityApi().getAtUsers(TextUtils.isEmpty(targetId) ? 0 : 1, targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.Users>() {
                    @Override
                    public void call(CommunityApi.Users users) {
                        if (users.isSuccess()) {
                            showUsers(users.data);
                        } else {
                            // A server-side failure shows the server's message and the error
                            // status, from which the error click listener can retry.
                            Toaster.showMessage(users.getMessage());
                            showErrorStatus();
                        }
                    }
                }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A thrown error shows a fixed network message and the same error
                                // status.
                                Toaster.showMessage("网络异常");
                                showErrorStatus();
                            }
                        }

                )
        );
    }


    private void showUsers(AtUsers atUsers) {
        // A list counts as empty when it is null or has no items.
        boolean isOfficialEmpty = atUsers.officialUserList == null || atUsers.officialUserList.size() == 0;
        boolean isUserEmpty = atUsers.userList == null || atUsers.userList.size() == 0;
        // The empty status is used only when both groups are empty; one non-empty group is enough
        // for the normal status.
        if (isOfficialEmpty && isUserEmpty) {
            setStatus(Status.STATUS_EMPTY);
        } else {
            setStatus(Status.STATUS_NORMAL);
        }
        // Each section is hidden independently, e.g. no official users but three drivers hides the
        // official list and shows the driver section.
        if (isOfficialEmpty) {
            mListOfficial.setVisibility(View.GONE);
        } else {
            mListOfficial.setVisibility(View.VISIBLE);
            officialAdapter.replaceData(atUsers.officialUserList);
        }
        if (isUserEmpty) {
            mDriverLayout.setVisibility(View.GONE);
        } else {
            mDriverLayout.setVisibility(View.VISIBLE);
        }

        // The driver adapter's data is replaced on every successful response, outside the
        // visibility check above.
        driverAdapter.replaceData(atUsers.userList);
    }


    private void showErrorStatus() {
        setStatus(Status.STATUS_ERROR);
    }
}
