/*
 * Second step of signing in or registering by phone: it shows the number and area code passed in,
 * asks the server to text a code, and blocks the resend button during a countdown. The typed code
 * goes to smsLogin. On success it stores the token and account details, opens
 * SetLoginPasswordFragment for accounts of status 2, and ends the activity with result 112.
 * Third-party sign-ins take a parallel path through snsLogin. Network calls run on the io
 * scheduler and report on the fragment's handler, and every Subscription is passed to
 * addSubscription. onCreate must read the arguments before onViewCreated puts them on screen.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.AppNavigator;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.CacheStore;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisteNextFragment extends ThirdPartyLoginFragment {

    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.userphone)
    EditText mUserphone;
    @Bind(R.id.user_verification_code_edit)
    EditText mUserVerificationCodeEdit;
    @Bind(R.id.verification_code_del)
    ImageView mVerificationCodeDel;
    @Bind(R.id.verification_code)
    TextView mVerificationCode;
    @Bind(R.id.finish)
    TextView mFinish;
    @Bind(R.id.use_password)
    TextView mUsePassword;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.username_del)
    ImageView mUsernameDel;
    @Bind(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @Bind(R.id.verification_layout)
    RelativeLayout mVerificationLayout;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;
    @Bind(R.id.protocol)
    TextView mProtocol;
    @Bind(R.id.order_login_layout)
    LinearLayout mOrderLoginLayout;

    /**
     * The code returned by the SMS request. It stays null until a request succeeds and is later
     * passed on as "vcode" to SetLoginPasswordFragment.
     */
    private String verifyCode;
    private String nationalCode;
    private String phone;
    /**
     * A value of 1 switches the page to the quick-registration layout; it defaults to 0 when the
     * argument is absent.
     */
    private int registerType;
    /**
     * The countdown that is currently running. The SMS request's failure paths unsubscribe it to
     * free the resend button at once.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The keyboard starts hidden, and pan mode keeps the layout from resizing when it does
        // appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // getArguments must be non-null here; a missing string key yields null, which would then
        // be shown as "+null" in mArea.
        phone = getArguments().getString("phone");
        nationalCode = getArguments().getString("nationalCode");
        registerType = getArguments().getInt("registerType", 0);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_register_next, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Both dialog choices finish the activity with RESULT_OK; the second also returns the
        // activity's own launch intent as result data.
        LoginDialogs.showThirdPartyLoginDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                getActivity().finish();
            }
        });

        // Returning true marks the back press as handled, so the activity does not also close by
        // default.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);

        getHeaderLayout().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.ic_back_red);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The number was chosen on the previous step, so both fields are shown read-only.
        mArea.setText("+" + nationalCode);
        mUserphone.setText(phone);
        mArea.setEnabled(false);
        mUserphone.setEnabled(false);

        // Quick registration changes the title and button text and hides password login and the
        // third-party row.
        if (registerType == 1) {
            mTitle.setText("快速注册");
            mFinish.setText("完成注册");
            mUsePassword.setVisibility(View.GONE);
            mOrderLoginLayout.setVisibility(View.GONE);
        }

        AppUtil.bindClearButton(mUserVerificationCodeEdit, mVerificationCodeDel);
        // The finish button and the two divider colours follow whether the code field is empty.
        // RxTextView emits the current text on subscribe, so the button starts disabled while the
        // field is empty.
        RxTextView.textChanges(mUserVerificationCodeEdit).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                if (!TextUtils.isEmpty(text.toString())) {
                    mFinish.setEnabled(true);
                    mDivider1.setBackgroundResource(R.color.main_color_pressed);
                    mDivider2.setBackgroundResource(R.color.main_color_pressed);
                } else {
                    mFinish.setEnabled(false);
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                    mDivider2.setBackgroundResource(R.color.dividerX1);
                }
            }
        });
        mProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The button is disabled with the full count before the request, so it cannot be tapped
        // while the first code is on its way.
        mVerificationCode.setEnabled(false);
        mVerificationCode.setText("60秒重新获取");
        requestVerificationCode();
        mUserVerificationCodeEdit.requestFocus();
        // Focus is requested at once, but the keyboard is shown after a 200 ms delay on the
        // fragment's handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mUserVerificationCodeEdit.getContext(), mUserVerificationCodeEdit);
            }
        }, 200);
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        // The countdown starts before the server answers. The failure branches below undo it, and
        // they must also set the button text themselves.
        startCountdown(60);
        addSubscription(ApiFactory.myApi().getPhoneVerificationCode(phone, nationalCode, 6)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.VerifyCode>() {
                    @Override
                    public void call(MyApi.VerifyCode account) {
                        if (account.isSuccess()) {
                            verifyCode = account.getVcode();
                            Toaster.showMessage("验证码短信已发送,请注意查收");
                        } else {
                            // Unsubscribing stops the countdown before its completion action runs,
                            // so the button is re-enabled here by hand.
                            subscription.unsubscribe();
                            mVerificationCode.setEnabled(true);
                            mVerificationCode.setText("获取验证码");
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscription.unsubscribe();
                        mVerificationCode.setEnabled(true);
                        mVerificationCode.setText("获取验证码");
                        Toaster.showMessage("获取验证码失败");
                    }
                }));
    }

    /**
     * Drives the resend button's text from seconds down to 0. With seconds = 60, interval emits 0,
     * 1, … 60, which map to 60, 59, … 0. take(61) then completes about 60 s after the start, and
     * completion re-enables the button as "重发验证码". The button is disabled while counting, so a new
     * countdown can only start after the old one has finished or been cancelled.
     */
    public void startCountdown(final int seconds) {
        subscription = Observable.interval(0L, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    // 将Long类型转换为需要显示的Integer类型
                    public Integer call(Long increaseTime) {
                        // increaseTime is the tick index, so the subtraction gives the seconds
                        // still left.
                        return seconds - increaseTime.intValue();
                    }
                })
                .take(seconds + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mVerificationCode.setEnabled(false);
                        mVerificationCode.setText(String.format(Locale.getDefault(), "%d秒重新获取", integer));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mVerificationCode.setEnabled(true);
                        mVerificationCode.setText("重发验证码");
                    }
                });
        addSubscription(subscription);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used to open TorsanorLoginFragment; a successful password login
        // there closes this screen as well.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // The caller receives result code 112 with no data.
        getActivity().setResult(112);
        getActivity().finish();
    }

    @OnClick({R.id.verification_code, R.id.finish, R.id.use_password, R.id.wechat_login, R.id.qq_login, R.id.weibo_login, R.id.protocol, R.id.bg_view})
    public void OnClick(View v) {
        // A single handler serves all the click views bound for this fragment, keyed by view id.
        switch (v.getId()) {
            case R.id.protocol:
                AppNavigator.showUserAgreement(getActivity());
                break;
            case R.id.bg_view:
                FileUtils.hideSoftKeyboard(getContext(), mUserVerificationCodeEdit);
                break;
            case R.id.verification_code:
                requestVerificationCode();
                break;
            case R.id.finish:
                submitRegister();
                break;
            case R.id.use_password:
                ActivityNavigator.startFragmentForResult(this, TorsanorLoginFragment.class, 111);
                break;
            case R.id.wechat_login:
                loginWithWechat();
                break;
            case R.id.qq_login:
                loginWithQQ();
                break;
            case R.id.weibo_login:
                loginWithWeibo();
                break;
        }
    }

    private void submitRegister() {
        String usercode = mUserVerificationCodeEdit.getText().toString().trim();

        // A modal progress dialog covers the screen until the result or error handler dismisses
        // it.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();

        addSubscription(ApiFactory.myApi().smsLogin(phone, usercode, nationalCode)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            // Account type 1 marks a phone login, and the phone number is kept
                            // under ACCOUNT_KEY.
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, 1);
                            CacheStore.put(PrefKeys.ACCOUNT_KEY, phone);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        dialog.dismiss();
                        if (account.isSuccess()) {
                            // An account with status 2 is sent to set a password, using this
                            // screen's phone, area code, server code and registerType.
                            // finishWithResult still runs right after in both cases.
                            if (2 == account.getData().getAccountInfo().getAccountStatus()) {
                                // a new account sets its password first, then picks its car
                                Bundle args = new Bundle();
                                args.putString("phone", phone);
                                args.putString("nationalCode", nationalCode);
                                args.putString("vcode", verifyCode);
                                args.putInt("registerType", registerType);
                                ActivityNavigator.startFragmentWithArgs(RegisteNextFragment.this, SetLoginPasswordFragment.class, args);
                            }

                            finishWithResult();
                        } else {
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, including one after retries run out, clears the stored token
                        // so no half-finished login remains.
                        App.clearToken();
                        dialog.dismiss();
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                        LogUtils.error(throwable);
                    }
                }));
    }

    @Override
    protected void onThirdPartyLoginSuccess(String snsId, String unionId, final String platform,
                                            String platformToken, String profileImage, String userName, String isMale) {
        // Exchanges the platform's identity and profile for an app account through snsLogin,
        // showing the fragment's loading indicator until the answer arrives.
        showLoading();
        addSubscription(ApiFactory.myApi().snsLogin(snsId, unionId, platform, platformToken, profileImage, userName, isMale)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            // The account type records the platform: for example, platform "qq"
                            // gives 31, "wechat" gives 32, "sina" gives 33, and any other value
                            // keeps 1.
                            int type = 1;
                            if ("qq".equals(platform)) type = 31;
                            else if ("wechat".endsWith(platform)) type = 32;
                            else if ("sina".endsWith(platform)) type = 33;
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, type);
                            // A third-party login has no phone number, so the stored account key
                            // is removed.
                            CacheStore.remove(PrefKeys.ACCOUNT_KEY);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        dismissLoading();
                        if (account.isSuccess()) {
                            // The activity is told to finish first. An account on its first login
                            // additionally gets RegisteFinishFragment, which is started from this
                            // fragment.
                            finishWithResult();

                            if (account.getData().getAccountInfo().isFirstLogin()) {
                                ActivityNavigator.startFragment(RegisteNextFragment.this, RegisteFinishFragment.class);
                            }
                        } else {
                            Toaster.showMessage(account.getMessage());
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

    @Override
    protected String getPageName() {
        // Name under which this page is reported.
        return "手机注册输入验证码";
    }
}
