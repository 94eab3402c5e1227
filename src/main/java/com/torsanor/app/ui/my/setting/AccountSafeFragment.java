/*
 * Shows and edits the signed-in account's phone, social-login bindings, password and car
 * certification. refreshAccountState reads App.getAccountUser() into the views and copies the
 * account's bind bitmask into bindCode, which refreshBindStatus renders and onClick consults: bit
 * 0x01 is QQ, 0x02 Weibo and 0x04 WeChat. Binding a platform runs the inherited third-party login,
 * whose success callback posts the credentials to bindSns and stores the returned mask. Unbinding
 * goes through a confirm dialog and the inherited bindAccount, then clears the bit. Sub-screens
 * other than the phone-change one are started with CHECK_CARD_INFO, and onActivityResult reloads
 * everything when that code returns.
 */
package com.torsanor.app.ui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.PhoneBindUtils;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.torsanor.app.ui.my.login.ForgotFragment;
import com.torsanor.app.ui.my.login.ThirdPartyLoginFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 账号与安全
 */

public class AccountSafeFragment extends ThirdPartyLoginFragment {
    // Request code after which the account state is reloaded
    private static final int CHECK_CARD_INFO = 22;

    @Bind(R.id.user_phone_name)
    TextView mUserPhoneName;
    @Bind(R.id.user_phone_text)
    TextView mUserPhoneText;
    @Bind(R.id.bind_phone_info)
    LinearLayout mBindPhoneInfo;
    @Bind(R.id.sns_bind_wechat_status)
    TextView mSnsBindWechatStatus;
    @Bind(R.id.sns_bind_wechat)
    RelativeLayout mSnsBindWechat;
    @Bind(R.id.sns_bind_weibo)
    RelativeLayout mSnsBindWeibo;
    @Bind(R.id.sns_bind_qq)
    RelativeLayout mSnsBindQq;
    @Bind(R.id.sns_bind_qq_status)
    TextView mSnsBindQqStatus;
    @Bind(R.id.sns_bind_weibo_status)
    TextView mSnsBindWeiboStatus;
    @Bind(R.id.reset_pwd)
    TextView mResetPwd;
    @Bind(R.id.certify_car)
    TextView mCertifyCar;
    @Bind(R.id.car_logo_list)
    LinearLayout mCarLogoList;
    @Bind(R.id.certify_car_layout)
    HorizontalScrollView mCertifyCarLayout;
    @Bind(R.id.check_car_info)
    RelativeLayout mCheckCarInfo;
    /**
     * Cached bitmask of bound platforms, 0 when there is no account user. It is written back
     * through AccountInfo.setBindCode after each bind or unbind, so a later reload does not revert
     * it.
     */
    private int bindCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "账号与安全";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_account_safe, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        refreshAccountState();
    }

    private void refreshAccountState() {
        // A nonzero certified count swaps the plain label for the scrollable logo row, filled from
        // the user flag. With no account user or no certified car, the label shows the uncertified
        // text instead.
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().getCertifiedNum() != 0) {
            mCertifyCar.setVisibility(View.GONE);
            mCertifyCarLayout.setVisibility(View.VISIBLE);
            UserInfoView.showUserBrands(App.getAccountUser().getUserFlag(), mCarLogoList, getActivity());
        } else {
            mCertifyCar.setText("未认证");
            mCertifyCar.setVisibility(View.VISIBLE);
            mCertifyCarLayout.setVisibility(View.GONE);
        }


        if (App.isLoggedIn() && PhoneBindUtils.hasBoundPhone()) {
            String phone = App.getAccountUser().getAccountInfo().getBindingPhone();
            // Masks the middle of the number by keeping the first three characters and everything
            // from index 7 on, so 12345678901 becomes 123****8901.
            mUserPhoneText.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7, phone.length())));
        } else {
            mUserPhoneText.setText("未绑定");
        }

        bindCode = App.getAccountUser() == null ? 0 : App.getAccountUser().getAccountInfo().getBindCode();
        refreshBindStatus();
    }

    @OnClick({R.id.check_car_info, R.id.bind_phone_info, R.id.sns_bind_wechat, R.id.sns_bind_qq, R.id.sns_bind_weibo, R.id.reset_pwd})
    public void onClick(View view) {
        // Every action requires a signed-in account. Otherwise the login screen opens with request
        // code 13, which onActivityResult here does not treat as a reload trigger.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(this, 13);
            return;
        }
        switch (view.getId()) {
            case R.id.check_car_info:
                Analytics.onEvent(getActivity(), "爱车认证-账号与安全");
                // With a known account and no cars, the add-car screen opens. Otherwise, including
                // when getAccountUser() is null, the car list screen opens.
                if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().getMyCarsNum() == 0) {
                    ActivityNavigator.startFragmentForResult(this, AddCarAttestationFragment.class, CHECK_CARD_INFO);
                } else {
                    ActivityNavigator.startFragmentForResult(this, CarAttestationFragment.class, CHECK_CARD_INFO);
                }
                break;
            case R.id.bind_phone_info:
                Analytics.onEvent(getActivity(), "绑定手机-账号与安全");
                // Without a bound phone, the bind screen is started for a result, so the masked
                // number refreshes on return. An existing number goes to the change screen, which
                // is started without a result, so nothing reloads when it closes.
                if (TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                    ActivityNavigator.startFragmentForResult(this, BindPhoneFragment.class, CHECK_CARD_INFO);
                } else {
                    ActivityNavigator.startFragment(this, ChangePhoneFragment.class);
                }
                break;
            case R.id.reset_pwd:
                resetPassword();
                break;
            case R.id.sns_bind_wechat:
                // A clear WeChat bit starts the inherited WeChat login to bind it. A set bit leads
                // to unbinding, unless needsPhoneBinding reports that WeChat is the only binding
                // and no phone exists; in that case the phone dialog opens instead. The QQ and
                // Weibo cases below follow the same pattern with their own bits.
                if ((bindCode & 0x04) == 0) {
                    super.loginWithWechat();
                } else if (needsPhoneBinding(bindCode)) {
                    MyDialogs.showUnbindPhoneDialog(this);
                } else {
                    getLoginFailTip("4");
                }
                break;
            case R.id.sns_bind_qq:
                if ((bindCode & 0x01) == 0) {
                    super.loginWithQQ();
                } else if (needsPhoneBinding(bindCode)) {
                    MyDialogs.showUnbindPhoneDialog(this);
                } else {
                    getLoginFailTip("1");
                }
                break;
            case R.id.sns_bind_weibo:
                if ((bindCode & 0x02) == 0) {
                    super.loginWithWeibo();
                } else if (needsPhoneBinding(bindCode)) {
                    MyDialogs.showUnbindPhoneDialog(this);
                } else {
                    getLoginFailTip("2");
                }
                break;
        }
    }

    /**
     * True only when the whole mask equals a single platform bit (1, 2 or 4), so that platform is
     * the only binding, and the account has no bound phone. With bindCode 5 (QQ and WeChat) it is
     * false, so either of the two can be unbound.
     */
    private boolean needsPhoneBinding(int bindState) {
        return (bindState == 1 || bindState == 2 || bindState == 4) && TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone());
    }

    /**
     * Turns the platform string into its bit through getPlatformNickname, then asks for
     * confirmation before calling the inherited bindAccount with that bit.
     */
    private void getLoginFailTip(String platform) {
        final int type = getPlatformNickname(platform);
        MyDialogs.showUnbindDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount(type, new OnBindListener() {

                    @Override
                    public void onBound() {
                        Toaster.showMessage("解绑成功");
                        // XOR flips the platform bit. This path is reached only when the bit is
                        // set, so it clears it: bindCode 5 with type 4 becomes 1. Writing the mask
                        // back to AccountInfo keeps a later refreshAccountState from restoring the
                        // old value.
                        bindCode = bindCode ^ type;
                        App.getAccountUser().getAccountInfo().setBindCode(bindCode);
                        refreshBindStatus();
                    }
                });
            }
        });
    }

    @Override
    protected void onThirdPartyLoginSuccess(String platform, String openid, String token, String expiration, String screenName, String profileImageUrl, String unionId) {
        showLoading();
        // The request runs on the io scheduler, and its result is delivered through the fragment's
        // handler, so the callbacks can update views and dismiss the loading indicator.
        addSubscription(ApiFactory.myApi().bindSns(openid, token, expiration, screenName, profileImageUrl, unionId)
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MyApi.BindResult>() {
                    @Override
                    public void call(MyApi.BindResult result) {
                        dismissLoading();
                        if (result.isSuccess()) {
                            Toaster.showMessage("绑定成功");
                            // The server's mask replaces the whole local mask rather than adding
                            // one bit, and it is copied to AccountInfo so later reloads see it.
                            bindCode = result.data.bindCode;
                            App.getAccountUser().getAccountInfo().setBindCode(result.data.bindCode);
                            refreshBindStatus();
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the loading indicator is still dismissed, and bindCode stays
                        // unchanged.
                        dismissLoading();
                        Toaster.showNetworkError();
                        LogUtils.logError(throwable);
                    }
                }));
    }

    /**
     * Each label reads its own bit of bindCode, so any combination of the three platforms can show
     * as bound.
     */
    private void refreshBindStatus() {
        boolean isQQBind = (bindCode & 0x01) != 0;
        mSnsBindQqStatus.setText(isQQBind ? R.string.sns_bound : R.string.no_bind);
        boolean isWechatBind = (bindCode & 0x04) != 0;
        mSnsBindWechatStatus.setText(isWechatBind ? R.string.sns_bound : R.string.no_bind);
        boolean isWeiboBind = (bindCode & 0x02) != 0;
        mSnsBindWeiboStatus.setText(isWeiboBind ? R.string.sns_bound : R.string.no_bind);
    }

    /**
     * Maps the platform string used by onClick to its bit. Any other string yields 0, and XOR with
     * 0 in the unbind callback would leave bindCode as it is.
     */
    private int getPlatformNickname(String platform) {
        if (platform.equals("1")) {
            return 0x1;
        } else if (platform.equals("2")) {
            return 0x2;
        } else if (platform.equals("4")) {
            return 0x4;
        }
        return 0;
    }

    private void resetPassword() {
        AccountUser user = App.getAccountUser();
        // A bound phone opens the password screen with isForgot false. With no phone, a login
        // platform other than 8 or 0 and a pwdSet other than 1, ForgotFragment opens without
        // arguments after confirmation. Every other case prompts to bind a phone first, and all
        // three branches start their screens with CHECK_CARD_INFO.
        if (!TextUtils.isEmpty(user.getAccountInfo().getBindingPhone())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForgot", false);
            ActivityNavigator.startFragmentForResult(this, ForgotFragment.class, bundle, CHECK_CARD_INFO);
        } else if (user.getAccountInfo().getLoginPlatform() != 8 && user.getAccountInfo().getLoginPlatform() != 0 && user.getAccountInfo().getPwdSet() != 1) {
            MyDialogs.showConfirmDialog(getActivity(), "检测到您未设置密码，建议通过【找回密码】进行设置！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.startFragmentForResult(AccountSafeFragment.this, ForgotFragment.class, CHECK_CARD_INFO);
                }
            });
        } else {
            MyDialogs.showConfirmDialog(getActivity(), "绑定手机才能修改密码,是否进行绑定？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.startFragmentForResult(AccountSafeFragment.this, BindPhoneFragment.class, CHECK_CARD_INFO);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from any of these screens reloads the
        // state, even after a cancel.
        if (requestCode == CHECK_CARD_INFO) {
            refreshAccountState();
        }
    }
}
