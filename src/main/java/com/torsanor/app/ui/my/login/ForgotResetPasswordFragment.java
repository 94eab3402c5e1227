/*
 * Collects a new password and its confirmation after a verification step, submits it, and
 * depending on the flow either logs in with it or closes. onCreate reads the account, verification
 * code, dialing code, reset type and forgot flag from the arguments. onViewCreated sets up the
 * toolbar and clear buttons, and enables submit only while both fields have text. Submitting
 * checks the length and that the two entries match, then calls the email or phone reset endpoint
 * chosen by type. On success the flow either logs in through loginAfterReset and
 * loginWithCredentials or finishes with RESULT_OK, and a back press asks for confirmation before
 * finishing with a cancelReset extra.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.PhoneUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ForgotResetPasswordFragment extends BaseFragment {

    /**
     * These fields are assigned by the ViewBinder's bind and set back to null by its unbind, so
     * they are only usable while bound.
     */
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.password_del)
    ImageView mPasswordDel;
    @Bind(R.id.repassword)
    EditText mRepassword;
    @Bind(R.id.repassword_del)
    ImageView mRepasswordDel;
    @Bind(R.id.submit)
    TextView mSubmit;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;
    @Bind(R.id.content_layout)
    LinearLayout mContentLayout;
    @Bind(R.id.bg_set_password_view)
    LinearLayout mBgSetPasswordView;

    //接口参数
    private String from;
    /**
     * Holds the login name for both reset types. The phone path sends it as the phone argument of
     * phoneResetPwd, and loginAfterReset uses it as the account.
     */
    private String email;
    /**
     * Dialing code sent with the phone reset, and compared in loginAfterReset to choose the login
     * region.
     */
    private String nationalCode;
    private String code;
    /**
     * Selects the reset endpoint: 1 is email and 2 is phone. A bundle without this key yields 0
     * from getInt.
     */
    private int type = 0;
    /**
     * Only read on the phone path. True logs in after the reset, while false just finishes the
     * activity with RESULT_OK.
     */
    private boolean isForgot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it. The
        // keyboard is shown explicitly later, in onViewCreated.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Without arguments the fields keep their defaults: null strings, type 0 and isForgot
        // false.
        if (getArguments() != null) {
            from = getArguments().getString("from");
            email = getArguments().getString("email");
            code = getArguments().getString("code");
            type = getArguments().getInt("type");
            nationalCode = getArguments().getString("nationalCode");
            isForgot = getArguments().getBoolean("isForgot");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_reset_password, container, false);
    }

    @Override
    protected String getPageName() {
        return "设置新密码";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        getRootView().setBackgroundColor(this.getResources().getColor(R.color.dividerX1));
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.bindClearButton(mPassword, mPasswordDel);
        AppUtil.bindClearButton(mRepassword, mRepasswordDel);
        // Only changes to the confirm field run this check, so editing the first field alone never
        // updates the submit state. Example: typing "abc" as the password and then "a" as the
        // confirmation enables submit, and clearing the password afterwards leaves submit enabled
        // until the confirm field changes. The password is trimmed but the confirm text is not, so
        // a confirmation made only of spaces still counts as filled.
        RxTextView.textChanges(mRepassword).
                subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        if (!TextUtils.isEmpty(charSequence.toString()) && !TextUtils.isEmpty(mPassword.getText().toString().trim())) {
                            mSubmit.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            mDivider2.setBackgroundResource(R.color.main_color_pressed);
                        } else {
                            mSubmit.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                            mDivider2.setBackgroundResource(R.color.dividerX1);
                        }
                    }
                });
        // Showing the keyboard is posted 200 ms later on the fragment's handler, so it runs after
        // this method has returned.
        mPassword.requestFocus();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(getContext(), mPassword);
            }
        }, 200);
    }

    @OnClick({R.id.submit,R.id.bg_set_password_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitReset();
                break;
            // Tapping the background container only hides the keyboard, using mPassword as the
            // focus view.
            case R.id.bg_set_password_view:
                FileUtils.hideSoftKeyboard(getContext(), mPassword);
                break;
        }
    }

    /**
     * Returns true once a request has been started and false when a validation toast was shown
     * instead. Length is checked on the untrimmed text: 5 characters fail, 6 to 16 pass, and 17
     * fail. The checks run in order, so only the first problem is reported.
     */
    private boolean submitReset() {
        String password = mPassword.getText().toString();
        String repassword = mRepassword.getText().toString();
        if (password.length() < 6 || password.length() > 16) {
            Toaster.showMessage(R.string.pass_length_tips);
        } else if (TextUtils.isEmpty(repassword)) {
            Toaster.showMessage(R.string.empty_new_repassword_tips);
        } else if (!password.equals(repassword)) {
            Toaster.showMessage(R.string.error_diff_reset_password_tips);
        } else {
            //提交密码
            final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
            if (type == 1) {
                // The request runs on the io scheduler and retries according to HttpHelper's
                // policy. Results are delivered on the fragment's handler, so the callbacks can
                // touch views and the activity.
                addSubscription(ApiFactory.myApi().emailResetPwd(email, code, password)
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel baseModel) {
                                dialog.dismiss();
                                // A non-success response shows the server's own message, while
                                // only a thrown error shows the generic network toast.
                                if (baseModel.isSuccess()) {
                                    Toaster.showMessage(R.string.repassword_success);
                                    // The email reset always logs in afterwards, whatever isForgot
                                    // holds.
                                    loginAfterReset();
                                } else {
                                    Toaster.showMessage(baseModel.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dialog.dismiss();
                                Toaster.showNetworkError();
                            }
                        }));
            } else if (type == 2) {
                // The phone reset sends the email field as the phone number, along with the code
                // and nationalCode.
                addSubscription(ApiFactory.myApi().phoneResetPwd(email, code, nationalCode, password)
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel baseModel) {
                                dialog.dismiss();
                                if (baseModel.isSuccess()) {
                                    Toaster.showMessage(R.string.repassword_success);
                                    if(isForgot){
                                        loginAfterReset();
                                    }else{
                                        // When not in the forgot flow, a successful phone reset
                                        // just reports RESULT_OK and closes without logging in.
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                } else {
                                    Toaster.showMessage(baseModel.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dialog.dismiss();
                                Toaster.showNetworkError();
                            }
                        }));
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the dialing code for the login. The codes 852, 853 and 86 are passed through
     * unchanged. For any other code the login name is tested as a mainland phone number: it is
     * sent with 86 if it matches and with no code otherwise. Example: with nationalCode "1", a
     * mainland mobile number logs in with 86, while an email logs in with null.
     */
    private boolean loginAfterReset() {
        String loginName = email;
        String password = mPassword.getText().toString().trim();
        //香港、澳门、大陆区号直接使用，其余按是否为手机号决定区号
        if (nationalCode.equals("852") || nationalCode.equals("853") || nationalCode.equals("86")) {
            return loginWithCredentials(loginName, password, nationalCode);
        } else {
            if (PhoneUtils.isValidMainlandPhone(loginName)) {
                return loginWithCredentials(loginName, password, "86");
            } else {
                return loginWithCredentials(loginName, password, null);
            }
        }
    }

    /**
     * Returns true as soon as the request is started. doOnNext runs on the io thread before
     * observeOn, so the token, account type 1 and account name are saved before the UI callback
     * sees the result. Only a successful result is persisted.
     */
    boolean loginWithCredentials(final String account, final String password, String nationalCode) {
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi().pwdLogin(account, password, nationalCode)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account result) {
                        if (result.isSuccess()) {
                            App.login(result.getData().getAccountInfo().getToken(), result.getData());
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, 1);
                            CacheStore.put(PrefKeys.ACCOUNT_KEY, account);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account result) {
                        dialog.dismiss();
                        if (result.isSuccess()) {
                            finishWithResult(result, account, password);
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clears any token that App.login may have stored before the error, then
                        // reports a generic login failure.
                        App.clearToken();
                        dialog.dismiss();
                        Toaster.showMessage("登录失败");
                    }
                }));
        return true;
    }

    /**
     * Reports RESULT_OK and closes the host activity. The account and credentials are not put into
     * the result.
     */
    private void finishWithResult(MyApi.Account data, final String loginName, final String password) {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Always consumes the back press and shows a confirm dialog. Giving up dismisses the dialog
     * and, 200 ms later, finishes with RESULT_OK and cancelReset=1. That extra lets the caller
     * tell a cancelled reset from a completed one, which returns RESULT_OK without extras.
     * Choosing to continue only closes the dialog and stays on the screen.
     */
    @Override
    public boolean onBackPressed() {
            ConfirmDialog.showDialog(getActivity(), null, "您还没有设置新的密码", "以后再说", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    dialog.dismiss();
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("cancelReset", 1);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }, 200);
                }
            }, "继续设置", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        return true;
    }
}
