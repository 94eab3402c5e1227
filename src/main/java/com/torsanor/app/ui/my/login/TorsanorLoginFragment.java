/*
 * Signs a user in with an account name and password. Text watchers on both fields enable the login
 * button only while both are non-empty, and focus changes move a highlight between the two divider
 * lines. submitLogin picks the national code: eight-digit numbers starting with 66 or 68 go
 * through an area dialog first, mainland phone numbers use "86" and anything else sends none.
 * login then sends the request, stores the token and account name on success and closes the
 * activity with RESULT_OK. The forgot-password link opens a screen for result 111, whose OK result
 * also closes this one.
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
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.setting.ResetPasswordFragment;
import com.torsanor.app.utils.PhoneUtils;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as the focus listener of both input fields in onViewCreated.
 */
public class TorsanorLoginFragment extends BaseFragment implements View.OnFocusChangeListener {
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.area_layout)
    LinearLayout mAreaLayout;
    @Bind(R.id.userName)
    EditText mUserName;
    @Bind(R.id.user_name_del)
    ImageView mUserNameDel;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.password_del)
    ImageView mPasswordDel;
    @Bind(R.id.forget)
    TextView mForget;
    @Bind(R.id.content)
    LinearLayout mContent;
    @Bind(R.id.login)
    TextView mLogin;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TranslucentStatusBar.setTranslucent(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_torsanor_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the whole mode set in onCreate with one that asks for the keyboard, matching
        // the showSoftKeyboard call at the end of this method.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The shared header is hidden and the toolbar title left empty; the layout carries its own
        // title view.
        getHeaderLayout().setVisibility(View.GONE);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "");
        getToolbar().setNavigationIcon(R.drawable.ic_back_red);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.bindClearButton(mUserName, mUserNameDel);
        AppUtil.bindClearButton(mPassword, mPasswordDel);
        // Both fields share onFocusChange, which tells them apart by id.
        mUserName.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);

        // textChanges emits the current text on subscribe, so the button state is set once right
        // away and then after every edit.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(mUserName)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        handleTextChanged(charSequence);
                    }

                    public void handleTextChanged(CharSequence charSequence) {
                        // The changed field goes in untrimmed and the other trimmed, so an account
                        // of a single space plus any password enables the button.
                        updateLoginButton(charSequence.toString(), mPassword.getText().toString().trim());
                    }
                });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(mPassword)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        handleTextChanged(charSequence);
                    }

                    public void handleTextChanged(CharSequence charSequence) {
                        updateLoginButton(mUserName.getText().toString().trim(), charSequence.toString());
                    }
                });

        FileUtils.showSoftKeyboard(getContext(), mUserName);
    }

    @OnClick({R.id.bg_view, R.id.forget, R.id.login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg_view:
                FileUtils.hideSoftKeyboard(getContext(), mUserName);
                break;
            case R.id.forget:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForgot", true);
                // Started for result 111; onActivityResult below closes this screen when that flow
                // returns RESULT_OK.
                ActivityNavigator.startFragmentForResult(this, ForgotFragment.class, bundle, 111);
                break;
            case R.id.login:
                submitLogin();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees every result; only 111 with OK is acted on
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    private boolean submitLogin() {
        final String userName = mUserName.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();

        boolean handled;
        // Worked cases: "66123456" (eight digits, prefix 66) opens the area dialog; "6612345" has
        // seven digits and "66a12345" fails the digit pattern, so both fall through to the
        // mainland check.
        if (userName.matches("^\\d+$") && userName.length() == 8 && (userName.startsWith("66") || userName.startsWith("68"))) {
            // eight-digit numbers starting with 66 or 68 ask for the area first
            handled = true;
            // Login waits for the dialog: the chosen item, cast to String, becomes the national
            // code, and no request is sent until an item is picked.
            CheckAreaDialog.showAreaDialog(this, userName, new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    login(userName, password, (String) item);
                }
            });
        } else {
            // A valid mainland number sends "86"; any other account sends a null national code.
            handled = PhoneUtils.isValidMainlandPhone(userName) ? login(userName, password, "86") : login(userName, password, null);
        }
        // Every branch yields true: login returns true and the dialog branch sets it directly.
        return handled;
    }

    /**
     * Returns true once the request is queued; the outcome arrives later in the callbacks.
     */
    boolean login(final String userName, final String password, String nationalCode) {
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi().pwdLogin(userName, password, nationalCode)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        saveLoginInfo(account);
                    }

                    // Runs before observeOn, so the token, account type 1 and account name are
                    // stored before the UI callback sees the response; a failed response stores
                    // nothing.
                    public void saveLoginInfo(MyApi.Account account) {
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, 1);
                            CacheStore.put(PrefKeys.ACCOUNT_KEY, userName);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        handleLoginResult(account);
                    }

                    public void handleLoginResult(MyApi.Account account) {
                        dialog.dismiss();
                        // On success finishLogin closes the screen; on failure the form stays and
                        // the server message is shown.
                        if (account.isSuccess()) {
                            finishLogin(account, userName, password);
                        } else {
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoginError(throwable);
                    }

                    public void handleLoginError(Throwable throwable) {
                        // Clears the app token on any error, so a failed attempt leaves none
                        // behind even if doOnNext already stored one.
                        LogUtils.logException(throwable);
                        App.clearToken();
                        dialog.dismiss();
                        Toaster.showMessage("登录失败");
                    }
                }));
        return true;
    }

    @Override
    protected String getPageName() {
        return "星桥账号登录";
    }

    private void finishLogin(MyApi.Account account, String userName, String password) {
        // Coupon users are sent on to the reset screen with the account name as "phone", the
        // password as "code" and an empty national code; that screen starts before this activity
        // finishes.
        if (account.getData().getAccountInfo().isCouponUser()) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", userName);
            bundle.putString("code", password);
            bundle.putString("nationalCode", "");
            bundle.putString("title", "更改初始密码");
            ActivityNavigator.startFragmentWithArgs(this, ResetPasswordFragment.class, bundle);
        }
        // Runs for every successful login, coupon user or not, so the caller gets RESULT_OK either
        // way.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus highlights the focused field's divider, dims the other, and shows that
        // field's clear button only when it has text.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.userName:
                    mDivider1.setBackgroundResource(R.color.main_color_pressed);
                    mDivider2.setBackgroundResource(R.color.dividerX1);
                    if (TextUtils.isEmpty(mUserName.getText().toString())) {
                        mUserNameDel.setVisibility(View.INVISIBLE);
                    } else {
                        mUserNameDel.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.password:
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                    mDivider2.setBackgroundResource(R.color.main_color_pressed);
                    if (TextUtils.isEmpty(mPassword.getText().toString())) {
                        mPasswordDel.setVisibility(View.INVISIBLE);
                    } else {
                        mPasswordDel.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            // On losing focus, dividers and clear buttons reset only when isInputEmpty() is true;
            // otherwise the last highlight stays. Focus also leaves when the screen closes, after
            // its views are unbound: then there is nothing to reset.
            if (mUserName != null && isInputEmpty()) {
                mDivider1.setBackgroundResource(R.color.dividerX1);
                mDivider2.setBackgroundResource(R.color.dividerX1);
                mUserNameDel.setVisibility(View.INVISIBLE);
                mPasswordDel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Whether both the account and the password field are empty.
     */
    private boolean isInputEmpty() {
        return TextUtils.isEmpty(mUserName.getText()) && TextUtils.isEmpty(mPassword.getText());
    }

    /**
     * Enabled only while both arguments are non-empty; the callers decide which of them is
     * trimmed.
     */
    private void updateLoginButton(String phone, String password) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            mLogin.setEnabled(false);
        } else {
            mLogin.setEnabled(true);
        }
    }

}
