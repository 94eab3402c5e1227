/*
 * Lets the user choose a login password and submits it together with the phone, nationalCode and
 * vcode arguments. The confirm button becomes usable once both fields hold text. Submitting checks
 * length and equality locally, then makes one network call. On success it opens
 * RegisteFinishFragment and finishes the host activity. The back press is intercepted with a
 * prompt, and one of its buttons takes the same exit without setting a password.
 */
package com.torsanor.app.ui.my.login;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.utils.AppNavigator;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SetLoginPasswordFragment extends BaseFragment {

    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.set_password)
    EditText mSetPassword;
    @Bind(R.id.set_password_del)
    ImageView mSetPasswordDel;
    @Bind(R.id.set_password_again)
    EditText mSetPasswordAgain;
    @Bind(R.id.set_password_again_del)
    ImageView mSetPasswordAgainDel;
    @Bind(R.id.content)
    LinearLayout mContent;
    @Bind(R.id.sure)
    TextView mSure;
    @Bind(R.id.protocol)
    TextView mProtocol;

    /**
     * Read once in onCreate from the arguments. phone, nationalCode and vcode go unchanged into
     * the password request.
     */
    private String phone;
    private String nationalCode;
    private String vcode;
    /**
     * Defaults to 0 when absent. Only the value 1 changes the back-press prompt.
     */
    private int registerType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The keyboard starts hidden, and the window pans instead of resizing when the keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // getArguments() must not be null, so the fragment has to be started with a Bundle.
        phone = getArguments().getString("phone");
        nationalCode = getArguments().getString("nationalCode");
        vcode = getArguments().getString("vcode");
        registerType = getArguments().getInt("registerType", 0);
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_set_login_password, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // registerType 1 picks the prompt about finishing this registration. Every other value
        // picks the one about easier login next time.
        String tip = registerType == 1 ? "设置密码完成本次注册" : "设置密码方便下次登录";
        LoginDialogs.showMessageDialog(getActivity(), tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startFragment(SetLoginPasswordFragment.this, RegisteFinishFragment.class);
                getActivity().finish();
            }
        });
        // Returning true consumes the back press. Leaving then happens only through the dialog
        // listener, which starts RegisteFinishFragment and finishes the activity.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "");
        getHeaderLayout().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.ic_back_red);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        AppUtil.bindClearButton(mSetPassword, mSetPasswordDel);
        AppUtil.bindClearButton(mSetPasswordAgain, mSetPasswordAgainDel);
        // The confirm button is enabled only while both password fields are filled
        RxTextView.textChanges(mSetPasswordAgain).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                // RxTextView emits the current text on subscribe, so the button starts disabled
                // while the fields are empty. After that the check runs only on changes to the
                // repeat field, and only the first field's text is trimmed here.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(mSetPassword.getText().toString().trim())) {
                    mSure.setEnabled(false);
                } else {
                    mSure.setEnabled(true);
                }
            }
        });
        mProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick({R.id.protocol, R.id.sure, R.id.bg_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.protocol:
                AppNavigator.showUserAgreement(getActivity());
                break;
            case R.id.bg_view:
                FileUtils.hideSoftKeyboard(getContext(),mSetPassword);
                break;
            case R.id.sure:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {
        String password = mSetPassword.getText().toString().trim();
        String againPassword = mSetPasswordAgain.getText().toString().trim();
        // The check uses trimmed text, and the length must be 6 to 16 inclusive. For example,
        // "abc12" (5 characters) and any 17-character entry are rejected, while 6 or 16 characters
        // pass. Spaces at either end are dropped from both fields before the equality test.
        if (password.length() < 6 || password.length() > 16) {
            Toaster.showMessage(R.string.pass_length_tips);
        } else if (!password.equals(againPassword)) {
            Toaster.showMessage(R.string.error_diff_reset_password_tips);
        } else {
            // A loading dialog is shown before the request and dismissed in both the success and
            // error callbacks.
            final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
            // The call runs on the io scheduler and is retried as HttpHelper.shouldRetry decides.
            // Results arrive on the fragment's handler, so the callbacks can touch views.
            addSubscription(ApiFactory.myApi().smsLoginPwdSetting(phone, password, vcode, nationalCode)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.<BaseModel>shouldRetry())
                    .observeOn(HandlerScheduler.<BaseModel>of(getHandler()))
                    .subscribe(new Action1<BaseModel>() {
                        @Override
                        public void call(final BaseModel baseModel) {
                            dialog.dismiss();
                            // A failure reported by the server keeps the user on this screen and
                            // shows the server's message. Only success leaves the screen.
                            if (baseModel.isSuccess()) {
                                Toaster.showMessage("密码设置成功");
                                ActivityNavigator.startFragment(SetLoginPasswordFragment.this, RegisteFinishFragment.class);
                                getActivity().finish();
                            } else {
                                Toaster.showMessage(baseModel.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dialog.dismiss();
                            LogUtils.logError(throwable);
                            Toaster.showNetworkError();
                        }
                    }));
        }
    }
}
