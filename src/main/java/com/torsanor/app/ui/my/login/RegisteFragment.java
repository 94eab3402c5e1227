/*
 * Phone-number screen for code login or fast registration, with third-party login buttons.
 * registerType picks the mode: 0 shows the code-login title with the fast-register and password
 * links, and 1 hides them and makes onBackPressed show a dialog instead of leaving. A text watcher
 * enables the submit button by number length for nationalCode, which the area picker sets.
 * goToNextStep then rechecks the digits and opens RegisteNextFragment. Results for requests 111
 * and 112, and a successful third-party login, end the activity with RESULT_OK.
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
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.Area;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.PhoneUtils;
import com.torsanor.app.utils.SpotUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * loginWithWechat, loginWithQQ and loginWithWeibo come from ThirdPartyLoginFragment. The
 * overridden onThirdPartyLoginSuccess takes the provider's ids and tokens and signs in with them.
 */
public class RegisteFragment extends ThirdPartyLoginFragment {

    /**
     * RegisteFragment$$ViewBinder fills in these fields and its unbind clears them, so they can
     * only be used between those two calls.
     */
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.area) TextView mArea;
    @Bind(R.id.divider1) View mDivider1;
    @Bind(R.id.userphone) EditText mUserPhone;
    @Bind(R.id.username_del) ImageView mUsernameDel;
    @Bind(R.id.phone_layout) RelativeLayout mPhoneLayout;
    @Bind(R.id.registe) TextView mRegiste;
    @Bind(R.id.fast_register) TextView mFastRegister;
    @Bind(R.id.use_password) TextView mUsePassword;
    @Bind(R.id.wechat_login) TextView mWechatLogin;
    @Bind(R.id.qq_login) TextView mQqLogin;
    @Bind(R.id.weibo_login) TextView mWeiboLogin;
    @Bind(R.id.protocol) TextView mProtocol;
    @Bind(R.id.order_login_layout)
    LinearLayout mOrderLoginLayout;

    // 0: verification code login, 1: fast register
    private int registerType = 0;

    /**
     * Read from the fragment arguments in onCreate. When true, the screen opens straight in
     * fast-register mode, and leaving that mode through the back dialog finishes the activity
     * instead of returning to code login.
     */
    private boolean fromTypeLogin = false;
    /**
     * Only the length check on the phone field uses this area code. It starts at 86 and changes
     * when an area is picked, while goToNextStep reads the code from mArea's text instead.
     */
    private int nationalCode = 86;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here because getBoolean is called on it directly; a
        // missing key reads as false. SOFT_INPUT_ADJUST_PAN pans the window so the focused field
        // stays above the keyboard.
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fromTypeLogin = getArguments().getBoolean("fromTypeLogin");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_register, container, false);
    }

    @Override
    public boolean onBackPressed() {
        if (registerType == 1) {
            LoginDialogs.showThirdPartyLoginDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromTypeLogin) {
                        getActivity().finish();
                    } else {
                        resetToCodeLogin();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.showSoftKeyboard(getContext(), mUserPhone);
                        }
                    }, 200);
                }
            });
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Reverses switchToFastRegister. Clearing the number also disables submit through the text
     * watcher. The third-party row is made INVISIBLE, not GONE, so it keeps its space in the
     * layout while hidden.
     */
    private void resetToCodeLogin() {
        registerType = 0;
        mUserPhone.setText("");
        mTitle.setText("验证码登录");
        mFastRegister.setVisibility(View.VISIBLE);
        mUsePassword.setVisibility(View.VISIBLE);
        mOrderLoginLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hides the header and sends the toolbar's back arrow through the activity's own back
        // handling rather than finishing directly.
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(RegisteFragment.this, true);
        getHeaderLayout().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.ic_back_red);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.bindClearButton(mUserPhone, mUsernameDel);

        // Enable the button once the number has the length expected for the selected area code
        RxTextView.textChanges(mUserPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                // textChanges emits the current text as soon as it is subscribed, so the button
                // state is also set once at startup. After that it is recomputed only on edits, so
                // picking a new area leaves the state unchanged until the next keystroke.
                String text = s.toString();
                // Empty text disables submit and turns the divider back to the plain colour.
                if (TextUtils.isEmpty(text)) {
                    mRegiste.setEnabled(false);
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                } else {
                    // Checks length only, for example 11 digits for 86, 8 for 852 or 853, and 9
                    // for 886. Any other code enables the button once a number is entered. Digit
                    // content is checked later, in goToNextStep.
                    switch (nationalCode) {
                        // Example with code 86: ten characters leave submit disabled, the eleventh
                        // enables it and colours the divider, and deleting one disables it again.
                        case 86:
                            if (text.length() == 11) {
                                mRegiste.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mRegiste.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        case 852:
                        case 853:
                            if (text.length() == 8) {
                                mRegiste.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mRegiste.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        case 886:
                            if (text.length() == 9) {
                                mRegiste.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mRegiste.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        // Any area code other than the four listed skips the length check
                        // entirely.
                        default:
                            mRegiste.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            break;
                    }

                }

            }
        });
        // setFlags replaces all of the paint's flags with the underline flag alone.
        mProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // When fromTypeLogin is set, the screen goes straight to fast-register mode. Otherwise
        // registerType is still 0 here, and the phone field takes focus with the keyboard shown
        // 200 ms later through the fragment's handler.
        if (fromTypeLogin) {
            switchToFastRegister();
        } else {
            if (registerType == 0) {
                mUserPhone.requestFocus();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.showSoftKeyboard(mUserPhone.getContext(), mUserPhone);
                    }
                }, 200);
            }
        }
    }

    /**
     * Switching to mode 1 changes onBackPressed and the registerType that goToNextStep sends.
     * Clearing the number disables submit through the text watcher, then focus and a delayed
     * keyboard return to the phone field.
     */
    private void switchToFastRegister() {
        registerType = 1;
        mTitle.setText("快速注册");
        mFastRegister.setVisibility(View.GONE);
        mUsePassword.setVisibility(View.GONE);
        mOrderLoginLayout.setVisibility(View.GONE);
        mUserPhone.setText("");
        mUserPhone.requestFocus();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mUserPhone.getContext(), mUserPhone);
            }
        }, 200);
    }

    @OnClick({R.id.protocol, R.id.bg_view, R.id.registe, R.id.fast_register, R.id.use_password,
            R.id.wechat_login, R.id.qq_login, R.id.weibo_login, R.id.area})
    public void OnClick(View view) {
        // A single handler serves all nine ids and dispatches on view.getId(). An id added to the
        // annotation without a matching case here does nothing when clicked.
        switch (view.getId()) {
            case R.id.protocol:
                AppNavigator.showUserAgreement(getActivity());
                break;
            case R.id.bg_view:
                FileUtils.hideSoftKeyboard(getContext(), mUserPhone);
                break;
            case R.id.area:
                showAreaPicker();
                break;
            case R.id.registe:
                goToNextStep();
                break;
            case R.id.fast_register:
                switchToFastRegister();
                break;
            case R.id.use_password:
                // Request 111: a RESULT_OK answer makes onActivityResult close this activity with
                // RESULT_OK.
                ActivityNavigator.startFragmentForResult(RegisteFragment.this, TorsanorLoginFragment.class, 111);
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

    private void showAreaPicker() {
        // Builds one Area per country in the config. Integer.parseInt throws NumberFormatException
        // on a code that is not a plain integer, and the exception leaves this click handler
        // before the dialog is shown. Picking an entry sets nationalCode and shows it as, for
        // example, +852.
        List<AppConfig.Country> countryList = SpotUtils.getConfig().getCountryList();
        List<Area> list = new ArrayList<Area>();
        for (AppConfig.Country country : countryList){
            Area area = new Area();
            area.setCode(Integer.parseInt(country.getCode()));
            area.setName(country.getName());
            list.add(area);
        }
        SelectAreaDialog.show(this, list, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialogPlus, Object item, View view, int position) {
                nationalCode = ((Area) item).getCode();
                mArea.setText("+" + nationalCode);
            }
        });
    }

    private void goToNextStep() {
        // The code comes from mArea's text with the plus removed, so "+853" becomes "853". Only
        // 86, 852, 853 and 886 get a digit check, and any other code, including an empty one,
        // passes straight through. The phone, the code string and the current registerType go to
        // RegisteNextFragment under request 112.
        String phone = mUserPhone.getText().toString();
        String code = mArea.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            code = code.replace("+", "");
        }
        if ((code.equals("86") && !PhoneUtils.isValidMainlandPhone(phone))
                ||((code.equals("852") || code.equals("853")) && !BindPhoneFragment.isEightDigitPhone(phone))
                || (code.equals("886") && !BindPhoneFragment.isNineStartPhone(phone))) {
            Toaster.showMessage("请输入正确的手机号码");
        } else {
            Bundle args = new Bundle();
            args.putString("phone", phone);
            args.putString("nationalCode", code);
            args.putInt("registerType", registerType);
            ActivityNavigator.startFragmentForResult(RegisteFragment.this, RegisteNextFragment.class, args, 112);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        if (requestCode == 112) {
            if (resultCode == 112) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (data != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.showSoftKeyboard(getContext(), mUserPhone);
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void onThirdPartyLoginSuccess(String openId, String token, final String type,
                                            String name, String iconUrl, String unionId, String payload) {
        // The sns login runs on the io scheduler and retries as HttpHelper.shouldRetry allows.
        // doOnNext stores the session before results move to the handler's thread, so App.login
        // and the cache writes are done before the UI callback finishes the activity.
        // addSubscription registers the whole chain.
        MyApi myApi = ApiFactory.myApi();
        addSubscription(myApi.snsLogin(openId, token, type, name, iconUrl, unionId, payload).subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry()).doOnNext(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        if (account.isSuccess()) {
                            App.login(account.getData().getAccountInfo().getToken(), account.getData());
                            // Account type code cached for the login channel
                            int accountType = 1;
                            // Example: type "qq" caches 31, "wechat" caches 32 and "sina" caches
                            // 33, while a type that matches none of the three checks keeps 1. The
                            // stored account key is removed after the type is written.
                            if ("qq".equals(type)) {
                                accountType = 31;
                            } else if ("wechat".endsWith(type)) {
                                accountType = 32;
                            } else if ("sina".endsWith(type)) {
                                accountType = 33;
                            }
                            CacheStore.put(PrefKeys.ACCOUNT_TYPE_KEY, accountType);
                            CacheStore.remove(PrefKeys.ACCOUNT_KEY);
                        }
                    }
                }).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        // dismissLoading runs first on both paths. On success the activity
                        // finishes with RESULT_OK, and on a first login RegisteFinishFragment is
                        // then started from this fragment. A failed response shows its own message
                        // and leaves the screen open.
                        dismissLoading();
                        if (account.isSuccess()) {
                            finishWithSuccess();
                            if (account.getData().getAccountInfo().isFirstLogin()) {
                                ActivityNavigator.startFragment(RegisteFragment.this, RegisteFinishFragment.class);
                            }
                        } else {
                            Toaster.showMessage(account.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error in the chain clears the stored token before the loading
                        // indicator is dismissed and a login-failed message is shown.
                        App.clearToken();
                        dismissLoading();
                        Toaster.showMessage("登录失败");
                    }
                }));
    }

    @Override
    protected String getPageName() {
        return "手机注册";
    }

    /**
     * Used by the successful sns path. The 111 and 112 result branches make the same two calls
     * inline.
     */
    private void finishWithSuccess() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
