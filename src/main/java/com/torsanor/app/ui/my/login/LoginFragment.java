/*
 * Shows a returning-user sign-in screen that adapts to how the user last signed in, stored in
 * CacheStore and read into loginType. Types 1 and 2 show a password field and need a non-empty
 * password. Types 31, 32 and 33 hide that field, show a small provider badge and hand off to
 * loginWithQQ, loginWithWechat or loginWithWeibo from ThirdPartyLoginFragment. requestLogin and
 * onThirdPartyLoginSuccess both call the account API on the io thread and save the token and the
 * new login type there. On the handler thread they then finish the host activity with RESULT_OK
 * and may open a follow-up screen. A successful register result, request code 111, also finishes
 * the activity with RESULT_OK.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.setting.ResetPasswordFragment;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */

public class LoginFragment extends ThirdPartyLoginFragment {

    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.smaill_icon)
    ImageView mSmallIcon;
    @Bind(R.id.nickname)
    TextView mNickName;
    @Bind(R.id.password)
    EditText mPassEdit;
    @Bind(R.id.password_layout)
    View mPasswordLayout;
    @Bind(R.id.password_del)
    ImageView mPasswordDel;
    @Bind(R.id.login)
    TextView mLogin;
    @Bind(R.id.divider1)
    View mDivider1;

    /**
     * How the user last signed in: 1 and 2 are password logins, 31 to 33 are QQ, WeChat and Weibo,
     * and 0 is the default when nothing is stored. View setup, doLogin and the options dialog all
     * switch on it.
     */
    private int loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before the view exists; onViewCreated then darkens
        // its icons against the white toolbar.
        TranslucentStatusBar.setTranslucent(getActivity());
        // Keeps the keyboard closed on entry and pans the window, instead of resizing it, when the
        // password field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read in onCreate, before onViewCreated, because the view setup branches on it. A
        // successful login rewrites the stored value, but this field keeps the value read at
        // creation.
        loginType = CacheStore.get(PrefKeys.ACCOUNT_TYPE_KEY, 0);
    }

    @Override
    protected String getPageName() {
        return "登录";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // The shared header is hidden and the toolbar is restyled white, with a red back arrow
        // that goes through the activity's normal back handling.
        getHeaderLayout().setVisibility(View.GONE);
        Toolbar toolbar = getToolbar();
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back_red);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Only types 1 and 2 tie the login button to the password text. Every other value,
        // including 0 and the third-party types, enables the button at once.
        switch (loginType) {
            case 1:
            case 2:
                AppUtil.bindClearButton(mPassEdit, mPasswordDel);
                // textChanges emits the current text on subscribe, so the button starts disabled
                // while the field is empty.
                RxTextView.textChanges(mPassEdit).subscribe(new Action1<CharSequence>() {

                    @Override
                    public void call(CharSequence charSequence) {
                        updateLoginButton(charSequence);
                    }

                    public void updateLoginButton(CharSequence charSequence) {
                        // The check is on the raw text, so a password of only spaces enables the
                        // button; doLogin trims it and then shows the empty-password tip.
                        if (!TextUtils.isEmpty(charSequence.toString())) {
                            mLogin.setEnabled(true);
                            // The divider under the password row takes the pressed main colour
                            // while a password is present and returns to the plain divider colour
                            // when the field is emptied.
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                        } else {
                            mLogin.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                        }
                    }
                });
                break;
            default:
                mLogin.setEnabled(true);
                break;
        }
        updateUserView();
    }

    private void updateUserView() {
        final AccountUser user = App.getAccountUser();
        // Without a stored account the avatar and nickname keep their layout defaults, while the
        // badge switch below still runs. The avatar loads with a default-head placeholder and is
        // cropped to a circle using Glide's shared bitmap pool.
        if (user != null) {
            // 头像
            Glide.with(getActivity()).load(user.getImage())
                    .placeholder(R.drawable.ic_head_default)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())})
                    .into(mIcon);
            mNickName.setText(user.getNickname());
        }
        // Third-party types hide the password row, since those logins take no password, and show
        // the provider's small icon as a badge. Any other value only hides the badge and leaves
        // the password row as laid out.
        switch (loginType) {
            case 31:
                mSmallIcon.setVisibility(View.VISIBLE);
                mPasswordLayout.setVisibility(View.GONE);
                mSmallIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_qq_small));
                break;
            case 32:
                mSmallIcon.setVisibility(View.VISIBLE);
                mPasswordLayout.setVisibility(View.GONE);
                mSmallIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_wx_small));
                break;
            case 33:
                mSmallIcon.setVisibility(View.VISIBLE);
                mPasswordLayout.setVisibility(View.GONE);
                mSmallIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_wb_small));
                break;
            default:
                mSmallIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used for the register screen in onClick, so a completed
        // registration also closes the host with RESULT_OK. Forgot-password results, code 112, and
        // all others go to the superclass.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.more, R.id.forget, R.id.login, R.id.register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                // Opens the list of other ways to sign in, given the current loginType.
                SelectLoginDialog.showLoginOptions(this, loginType);
                break;
            case R.id.login://登录
                doLogin();
                break;
            case R.id.forget://忘记密码
                // The forgot screen is ForgotFragment flagged with isForgot; its result, code 112,
                // is not handled in onActivityResult here.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForgot", true);
                ActivityNavigator.startFragmentForResult(this, ForgotFragment.class, bundle, 112);
                break;
            case R.id.register://注册
                Bundle arg = new Bundle();
                arg.putBoolean("fromTypeLogin", true);
                ActivityNavigator.startFragmentForResult(this, RegisteFragment.class, arg, 111);
                break;
        }
    }

    private boolean doLogin() {
        // The phone is the account saved by the last successful password login. A third-party
        // login removes it, so it can be null here.
        String phone = (String) CacheStore.get(PrefKeys.ACCOUNT_KEY);
        String pwd = mPassEdit.getText().toString().trim();
        // Only types 1 and 2 reject an empty trimmed password. Type 0 goes straight to
        // requestLogin with whatever was typed.
        if ((loginType == 1 || loginType == 2) && TextUtils.isEmpty(pwd)) {
            Toaster.showMessage(R.string.empty_pass_tips);
        } else {
            switch (loginType) {
                case 31:
                    loginWithQQ();
                    break;
                case 32:
                    loginWithWechat();
                    break;
                case 33:
                    loginWithWeibo();
                    break;
                default:
                    // Any type other than 31 to 33, including 0, uses password login with a null
                    // national code.
                    requestLogin(phone, pwd, null);
                    break;
            }
        }
        return false;
    }

    /**
     * code carries the password from doLogin. The request runs on the io thread, is retried as
     * HttpHelper.shouldRetry decides, and its result is delivered on the fragment's handler
     * thread.
     */
    private boolean requestLogin(final String phone, final String code, final String nationalCode) {
        showLoading();
        addSubscription(ApiFactory.myApi().pwdLogin(phone, code, nationalCode)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<MyApi.Account>shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        // Runs on the io thread before the switch to the handler, so the token,
                        // type 1 and phone are stored before the UI callback sees the result. For
                        // example, a login from type 0 saves type 1, so the next visit shows the
                        // password gate.
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, 1);
                            CacheStore.put(PrefKeys.ACCOUNT_KEY, phone);
                        }
                    }
                })
                .observeOn(HandlerScheduler.<MyApi.Account>of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        // The loading indicator shown at the start is dismissed first on both the
                        // success and the error path.
                        dismissLoading();
                        if (account.isSuccess()) {
                            // The activity is told to finish first. A coupon user is then sent to
                            // the reset-password screen, with the phone and the password just used
                            // passed as the current one.
                            finishWithResult();
                            if (account.getData().getAccountInfo().isCouponUser()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phone);
                                bundle.putString("code", code);
                                // nationalCode is passed here as an empty string, while the login
                                // request itself used null.
                                bundle.putString("nationalCode", "");
                                bundle.putString("title", "更改初始密码");
                                ActivityNavigator.startFragmentWithArgs(LoginFragment.this, ResetPasswordFragment.class, bundle);
                            }
                        } else {
                            // A refused login leaves the user on this screen with the server's
                            // message and stores nothing, because doOnNext saved state only on
                            // success.
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, including one that remains after the retries, clears the
                        // token and shows a generic failure message.
                        App.clearToken();
                        dismissLoading();
                        Toaster.showMessage("登录失败");
                    }
                }));
        return true;
    }

    /**
     * Called once a third-party login returns its openid and tokens. It exchanges them for an app
     * account through snsLogin, using the same threading, retry and error handling as
     * requestLogin.
     */
    @Override
    protected void onThirdPartyLoginSuccess(String openid, String accessToken, final String snsType, String snsExpiresIn, final String snsHeadImg, final String snsAccountName, String snsUnionid) {
        showLoading();
        addSubscription(ApiFactory.myApi().snsLogin(openid, accessToken, snsType, snsExpiresIn, snsHeadImg, snsAccountName, snsUnionid)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<MyApi.Account>shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            // Maps the provider to a stored type: "qq" gives 31, "wechat" 32 and
                            // "sina" 33, and a value that matches none of the checks stays 1.
                            int loginType = 1;
                            if ("qq".equals(snsType)) loginType = 31;
                            else if ("wechat".endsWith(snsType)) loginType = 32;
                            else if ("sina".endsWith(snsType)) loginType = 33;
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, loginType);
                            // Removing the saved phone means doLogin reads null for it until a
                            // password login stores one again.
                            CacheStore.remove(PrefKeys.ACCOUNT_KEY);
                        }
                    }
                })
                .observeOn(HandlerScheduler.<MyApi.Account>of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        dismissLoading();
                        if (account.isSuccess()) {
                            finishWithResult();
                            // A first-time third-party user is sent to RegisteFinishFragment to
                            // add a vehicle; as in requestLogin, the finish call comes first.
                            if (account.getData().getAccountInfo().isFirstLogin()) {
                                ActivityNavigator.startFragment(LoginFragment.this, RegisteFinishFragment.class);
                            }
                        } else {
                            com.obvezo.appbase.app.Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        App.clearToken();
                        dismissLoading();
                        Toaster.showMessage("登录失败");
                    }
                }));
    }

    /**
     * RESULT_OK tells the caller that a login happened. Both login paths and the register result
     * end here or do the same.
     */
    private void finishWithResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
