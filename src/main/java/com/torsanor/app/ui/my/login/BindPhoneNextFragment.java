/*
 * Lets the user choose a password to finish binding a phone number to the current account. The
 * phone, national code and verification code arrive as fragment arguments in onCreate. A watcher
 * on the confirmation field enables the submit button, and submit checks length and equality
 * before sending all four values in one request. While the request runs a loading dialog covers
 * the screen. On success the cached account user records the bound phone and a dialog lets the
 * user close the screen with RESULT_OK; pressing back is intercepted by another dialog.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.torsanor.app.bean.AccountUser;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindPhoneNextFragment extends BaseFragment{
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.password_del)
    ImageView mPasswordDel;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.repassword)
    EditText mRepassword;
    @Bind(R.id.repassword_del)
    ImageView mRepasswordDel;
    @Bind(R.id.divider2)
    View mDivider2;
    @Bind(R.id.content_layout)
    LinearLayout mContentLayout;
    @Bind(R.id.submit)
    TextView mSubmit;

    /**
     * Set once in onCreate from the arguments and sent unchanged with the password; the success
     * handler also writes phone into the cached account.
     */
    private String phone;
    private String nationalCode;
    private String verifyCode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Pans instead of resizing and keeps the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // getArguments() must be non-null here, so the fragment has to be opened with a bundle; a
        // missing key leaves the field null.
        phone = getArguments().getString("phone");
        nationalCode = getArguments().getString("nationalCode");
        verifyCode = getArguments().getString("vcode");
    }

    @Override
    protected String getPageName() {
        return "设置密码";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_phone_bind_next, container, false);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back event, so the activity finishes with RESULT_OK only
        // when the dialog's button is pressed.
        LoginDialogs.showPasswordSetDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.bindClearButton(mPassword, mPasswordDel);
        AppUtil.bindClearButton(mRepassword, mRepasswordDel);

        // Only the confirmation field is observed; each change re-reads the first field, so typing
        // "abc" there with an empty first field keeps the button disabled and the dividers in the
        // plain color.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(mRepassword)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        handleTextChanged(charSequence);
                    }

                    public void handleTextChanged(CharSequence charSequence) {
                        // The first field is trimmed but the changed text is not, so a first field
                        // of only spaces counts as empty.
                        if (TextUtils.isEmpty(charSequence.toString()) || TextUtils.isEmpty(mPassword.getText().toString().trim())) {
                            mSubmit.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                            mDivider2.setBackgroundResource(R.color.dividerX1);
                        } else {
                            mSubmit.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            mDivider2.setBackgroundResource(R.color.main_color_pressed);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with RESULT_OK passes the OK result on to the hosting activity and
        // closes it.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {
        // Only the submit id is handled, matching the single view the binder attaches to this
        // method.
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    private void submit() {
        final String password = mPassword.getText().toString();
        String repassword = mRepassword.getText().toString();
        // Length uses the untrimmed text, so spaces count: "abc12" (5) is rejected, 6 to 16
        // characters pass, 17 is rejected; equality with the confirmation is checked only after
        // length passes.
        if (password.length() < 6 || password.length() > 16) {
            Toaster.showMessage(R.string.pass_length_tips);
        } else if (!password.equals(repassword)) {
            Toaster.showMessage(R.string.error_diff_reset_password_tips);
        } else {
            // Kept in a final local so both the result and the error handler can dismiss it.
            final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
            // The request runs on the io scheduler and its results come back through this
            // fragment's handler, so the callbacks below may touch views.
            addSubscription(ApiFactory.myApi().phoneCertified(phone, verifyCode, nationalCode, password)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry()).observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<BaseModel>() {
                        @Override
                        public void call(BaseModel model) {
                            handleBindResult(model);
                        }

                        public void handleBindResult(BaseModel model) {
                            // Dismissed first on every outcome, whether the server reports success
                            // or failure.
                            dialog.dismiss();
                            if (model.isSuccess()) {
                                // The cached account user is read, changed and stored back so
                                // later reads see the bound phone.
                                AccountUser accountUser = App.getAccountUser();
                                accountUser.getAccountInfo().setBindingPhone(phone);
                                App.setAccountUser(accountUser);

                                LoginDialogs.showSingleButtonDialog(getActivity(), "绑定成功，您可以使用该手机进行【登录】和【找回密码】操作", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                // A non-success response shows the server's message and leaves the
                                // form in place for another try.
                                Toaster.showMessage(model.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleBindError(throwable);
                        }

                        public void handleBindError(Throwable throwable) {
                            // Transport failures are logged and shown as a generic network error
                            // rather than a server message.
                            dialog.dismiss();
                            LogUtils.logException(throwable);
                            Toaster.showNetworkError();
                        }
                    }));
        }
    }

}
