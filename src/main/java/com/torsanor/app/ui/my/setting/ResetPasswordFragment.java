/*
 * Second step of the password reset: collects a new password twice and sends it to the server.
 * onCreate reads the phone, code, country code and optional title from the arguments;
 * onViewCreated sets up the heading, input limits and keyboard. submitNewPassword validates the
 * two entries and calls one of two reset endpoints, chosen by whether a title was passed. On
 * success the stored account user's coupon flag is cleared and the activity closes.
 */
package com.torsanor.app.ui.my.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.PasswordInputFilter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ResetPasswordFragment extends BaseFragment {

    @Bind(R.id.password) EditText mPassword;
    @Bind(R.id.password_del) ImageView mPasswordDel;
    @Bind(R.id.new_password) EditText mNewPassword;
    @Bind(R.id.repassword_del) ImageView mRepasswordDel;
    @Bind(R.id.next) TextView mNext;

    /**
     * These start as empty strings for when no arguments exist, but Bundle.getString returns null
     * for a missing key, so they can still end up null; only title is read with an explicit
     * default.
     */
    private String phone = "";
    private String verifyCode = "";
    private String nationalCode = "";

    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Pan mode moves the window instead of resizing it, keeping the focused field visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle argument = getArguments();
        if (argument != null) {
            phone = argument.getString("phone");
            verifyCode = argument.getString("code");
            nationalCode = argument.getString("nationalCode");
            title = argument.getString("title", "");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_reset_passwrod, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // A passed title replaces the default heading and also selects resetPwd in
        // submitNewPassword.
        if (!TextUtils.isEmpty(title)) {
            AppUtil.addTitleView(getActivity(), getToolbar(), title);
        } else {
            AppUtil.addTitleView(getActivity(), getToolbar(), "设置新密码");
        }
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // As in the first step, Done runs submitNewPassword and the action is consumed whenever
        // the input is rejected.
        mNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // consume the action while the input is rejected
                    if (!submitNewPassword()) {
                        return true;
                    }
                }
                return false;
            }
        });
        AppUtil.bindClearButton(mNewPassword, mRepasswordDel);
        AppUtil.bindClearButton(mPassword, mPasswordDel);
        // Both fields are capped at 16 characters and further filtered by PasswordInputFilter; the
        // cap equals the upper bound that submitNewPassword checks.
        mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new PasswordInputFilter()});
        mNewPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new PasswordInputFilter()});
        // The keyboard is opened for the first password field 200 ms after view creation, posted
        // on the fragment's handler rather than shown at once.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mPassword.getContext(), mPassword);
            }
        }, 200);
    }

    @Override
    protected String getPageName() {
        return "ResetPasswordFragment";
    }

    @OnClick(R.id.next)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Validates in order: the first entry is 6 to 16 characters, the second is not empty, and both
     * are equal. Every rejection shows a message and returns false; true only means the request
     * was started, not that it succeeded. For example "abc12" fails the length check, and "abc123"
     * with "abc124" fails the match.
     */
    private boolean submitNewPassword() {
        String password = mPassword.getText().toString();
        String rePassword = mNewPassword.getText().toString();
        if (password.length() < 6 || password.length() > 16) {
            Toaster.showMessage(R.string.pass_length_tips);
            return false;
        } else if (TextUtils.isEmpty(rePassword)) {
            Toaster.showMessage(R.string.empty_new_repassword_tips);
        } else if (!password.equals(rePassword)) {
            Toaster.showMessage(R.string.error_diff_reset_password_tips);
        } else {
            // The loading dialog is dismissed in both the success and the error callback, so every
            // outcome of the request closes it.
            final BaseDialog loadingDialog = BaseDialog.create(getContext()).show();
            Observable<BaseModel> observable;
            // Without a title the phone-based endpoint receives the phone, code, country code and
            // password from the first step; with a title only the code and password are sent.
            if (TextUtils.isEmpty(title)) {
                observable = ApiFactory.myApi().phoneResetPwd(phone, verifyCode, nationalCode, password);
            } else {
                observable = ApiFactory.myApi().resetPwd(verifyCode, password);
            }
            observable.subscribeOn(Schedulers.io())
                    .retry(HttpHelper.<BaseModel>shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<BaseModel>() {
                        @Override
                        public void call(BaseModel resultModel) {
                            loadingDialog.getDialog().dismiss();
                            if (resultModel.isSuccess()) {
                                // If a user object exists but has no account info, the info from
                                // App.getAccountUser() is copied in and the user is stored back
                                // with App.setAccountUser; the coupon flag is then cleared
                                // whenever account info is present.
                                AccountUser accountUser = App.getAccountUser();
                                if (accountUser != null) {
                                    if (accountUser.getAccountInfo() == null) {
                                        AccountUser local = App.getAccountUser();
                                        if (local != null) {
                                            accountUser.setAccountInfo(local.getAccountInfo());
                                        }
                                        App.setAccountUser(accountUser);
                                    }
                                }
                                if (accountUser != null && accountUser.getAccountInfo() != null) {
                                    accountUser.getAccountInfo()
                                            .setCouponUser(false);
                                }
                                Toaster.showMessage(com.torsanor.app.R.string.repassword_success);
                                getActivity().finish();
                            } else {
                                // A server-side rejection keeps the screen open with the server's
                                // message so the user can try again; a network error shows the
                                // generic network message.
                                Toaster.showMessage(resultModel.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            loadingDialog.getDialog().dismiss();
                            Toaster.showNetworkError();
                        }
                    });
            return true;
        }
        return false;
    }
}
