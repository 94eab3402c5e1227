/*
 * Fragment page for a user's social-account details, which reloads the user from the server when a
 * started screen returns OK. The user comes from the "data" argument and is replaced by App's
 * current user when it is missing or equal to that user. The activity result starts as cancelled
 * and is set to OK on back press. reloadUser fetches the user by id off the main thread. When the
 * result is the logged-in user, it also updates App's stored copy.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserSocialInfoFragment extends BaseFragment {

    /**
     * Stays null when the fragment has no arguments; reloadUser reads its id.
     */
    private AccountUser accountUser;

    @Bind(R.id.user_weixin_text)
    TextView mUserWeixinText;
    @Bind(R.id.user_weibo_text)
    TextView mUserWeiboText;
    @Bind(R.id.user_qq_text)
    TextView mUserQqText;
    @Bind(R.id.who_can_see_text)
    TextView mWhoCanSeeText;

    /**
     * Matched as the literal 13 in onActivityResult.
     */
    private final int requestCode = 13;

    @Override
    protected String getPageName() {
        return "社交资料";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Cancelled is the default result until onBackPressed switches it to OK.
        getActivity().setResult(Activity.RESULT_CANCELED);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountUser = (AccountUser) bundle.getSerializable("data");
            AccountUser currentUser = App.getAccountUser();
            // Using the App instance when the two are equal puts this page on the same object as
            // the global user.
            if (accountUser == null || accountUser.equals(currentUser)) {
                accountUser = currentUser;
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_user_social_info, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Toolbar toolBar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolBar, getPageName());
        toolBar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        showUser(accountUser);

    }

    @Override
    public boolean onBackPressed() {
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped for every request code, because super is only
        // reached inside this branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    reloadUser();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @OnClick({R.id.user_weixin_layout, R.id.user_weibo_layout, R.id.user_qq_layout, R.id.who_can_see_layout})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
    }

    private void showUser(AccountUser accountUser) {
    }

    private void reloadUser() {
        // Fetched on the IO scheduler under HttpHelper's retry rule, then delivered on this
        // fragment's handler.
        addSubscription(ApiFactory.myApi().getUserInfo(accountUser.getId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account response) {
                        // A response that is not a success is ignored without a message; only a
                        // thrown error reaches the toast.
                        if (response.isSuccess()) {
                            accountUser = response.getData();
                            if (App.isLoggedIn() && App.getAccountUser().equals(accountUser)) {
                                AccountUser currentUser = App.getAccountUser();
                                if (currentUser != null) {
                                    // Account info is carried over from the stored user, so
                                    // replacing the global user keeps it.
                                    accountUser.setAccountInfo(currentUser.getAccountInfo());
                                }
                                App.setAccountUser(accountUser);
                            }
                            showUser(accountUser);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toaster.showNetworkError();
                    }
                }));
    }

}
