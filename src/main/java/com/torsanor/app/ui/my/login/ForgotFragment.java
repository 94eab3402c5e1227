/*
 * Drives a password reset or change screen that starts from a phone number and, in reset mode, can
 * switch to an email path. The fragment reads isForgot from its arguments and checks the phone
 * length for the chosen country code as the user types. On Next it either passes phone and country
 * code to ForgotNextFragment or, once email mode is entered, passes email and code to
 * ForgotResetPasswordFragment. Email mode requests a code from the server, runs a resend countdown
 * and sets codeSent, after which back presses ask for confirmation. Both follow-up screens are
 * started with request code 111, and an OK result for it closes the host activity.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.Area;
import com.torsanor.app.utils.PhoneUtils;
import com.torsanor.app.utils.SpotUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.EmailUtils;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the focus listener for the email and code fields, so the divider under the focused
 * field is highlighted.
 */
public class ForgotFragment extends BaseFragment implements View.OnFocusChangeListener {

    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.user_phone)
    EditText mUserPhone;
    @Bind(R.id.username_del)
    ImageView mUsernameDel;
    @Bind(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @Bind(R.id.email_edit)
    EditText mEmailEdit;
    @Bind(R.id.email_edit_del)
    ImageView mEmailEditDel;
    @Bind(R.id.email_layout)
    RelativeLayout mEmailLayout;
    @Bind(R.id.verification_code)
    EditText mVerificationCode;
    @Bind(R.id.verification_code_del)
    ImageView mVerificationCodeDel;
    @Bind(R.id.get_verification_code)
    TextView mGetVerificationCode;
    @Bind(R.id.email_code_layout)
    RelativeLayout mEmailCodeLayout;
    @Bind(R.id.next)
    TextView mNext;
    @Bind(R.id.email_find)
    TextView mEmailFind;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;
    @Bind(R.id.divider3)
    View mDivider3;

    /**
     * Set only after the server accepts an email code request; once true, back presses show a
     * leave confirmation instead of leaving.
     */
    private boolean codeSent = false;
    /**
     * Country code used by the live phone-length check; 86 is the default, and the area dialog
     * updates it together with the area label.
     */
    private int countryCode = 86;
    /**
     * Copied from the isForgot argument; true shows the email link and labels Next as a further
     * step, false hides the link and labels Next as sending a code.
     */
    private boolean forgotMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Pans instead of resizing when the keyboard opens and starts with it hidden;
        // onViewCreated later shows it explicitly for the phone field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Arguments must be set; a missing isForgot key reads as false, which gives change mode.
        forgotMode = getArguments().getBoolean("isForgot");
    }

    @Override
    protected String getPageName() {
        // The title is picked from forgotMode, so onCreate must have run first.
        return forgotMode ? "找回密码" : "修改密码";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_forgot_password, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Before a code is sent, back handling is left to the base class; afterwards the dialog's
        // confirm action finishes the activity, and returning true consumes the press so nothing
        // else handles it.
        if (!codeSent) {
            return super.onBackPressed();
        } else {
            LoginDialogs.showLeaveConfirmDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        getRootView().setBackgroundColor(getResources().getColor(R.color.dividerX1));
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // Goes through the activity's back handling rather than finishing the activity directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        AppUtil.bindClearButton(mUserPhone, mUsernameDel);
        // RxTextView emits the current text on subscribe and on each edit, so Next and the first
        // divider start in a state that matches the field. The rule applied is countryCode at that
        // moment, so choosing a new area takes effect at the next edit. Example: with 852 chosen,
        // 8 characters enable Next, while 7 or 9 disable it.
        RxTextView.textChanges(mUserPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                final String phone = s.toString();
                if (TextUtils.isEmpty(phone)) {
                    mNext.setEnabled(false);
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                } else {
                    // 验证手机号是否合法
                    switch (countryCode) {
                        case 86:
                            // 中国大陆
                            if (phone.length() == 11) {
                                mNext.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mNext.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        case 852:
                        case 853:
                            // 香港
                            // 澳门
                            if (phone.length() == 8) {
                                mNext.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mNext.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        case 886:
                            // 台湾
                            if (phone.length() == 9) {
                                mNext.setEnabled(true);
                                mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            } else {
                                mNext.setEnabled(false);
                                mDivider1.setBackgroundResource(R.color.dividerX1);
                            }
                            break;
                        // Codes without a length rule accept any non-empty number here, and
                        // goToNextStep does no format check for them either.
                        default:
                            mNext.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            break;
                    }
                }
            }
        });

        // The email link is underlined through its paint flags; in change mode it is hidden, so
        // email mode is reachable only in reset mode.
        if (forgotMode) {
            mEmailFind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mNext.setText("下一步");
        } else {
            mEmailFind.setVisibility(View.GONE);
            mNext.setText("发送验证码");
        }

        mUserPhone.requestFocus();
        // The keyboard is shown 200 ms later on the fragment handler, after requestFocus has made
        // the phone field its target.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mUserPhone.getContext(), mUserPhone);
            }
        }, 200);
    }

    @OnClick({R.id.next, R.id.bg_view, R.id.area, R.id.get_verification_code, R.id.email_find})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.next:

                // 如果邮箱验证码布局显示,则验证验证码
                if (mEmailLayout.getVisibility() == View.VISIBLE && mEmailCodeLayout.getVisibility() == View.VISIBLE) {
                    goToResetPassword();
                    break;
                }
                goToNextStep();
                break;
            case R.id.bg_view:
                // 点击空白区域,隐藏键盘
                FileUtils.hideSoftKeyboard(getContext(), mUserPhone);
                break;
            case R.id.area:
                showAreaSelector();
                break;

            case R.id.get_verification_code:
                sendVerificationCode();
                break;

            case R.id.email_find:
                switchToEmailMode();
                break;
        }
    }

    private void showAreaSelector() {
        // Converts each configured country into an Area for the dialog; Integer.parseInt throws
        // NumberFormatException if a configured code is not numeric.
        AppConfig config = SpotUtils.getConfig();
        List<AppConfig.Country> countryList = config.getCountryList();
        List<Area> list = new ArrayList<>();
        for (AppConfig.Country country : countryList) {
            Area area = new Area();
            area.setCode(Integer.parseInt(country.getCode()));
            area.setName(country.getName());
            list.add(area);
        }
        SelectAreaDialog.show(this, list, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialogPlus, Object item, View view, int position) {
                // The label text set here is what goToNextStep later parses, so countryCode and
                // the label agree after any selection.
                countryCode = ((Area) item).getCode();
                mArea.setText("+" + countryCode);
            }
        });
    }

    /**
     * The switch goes one way: the email link hides itself and the phone layout disappears, with
     * no path back.
     */
    private void switchToEmailMode() {
        mVerificationCode.setHint("请输入邮箱验证码");
        AppUtil.bindClearButton(mEmailEdit, mEmailEditDel);
        AppUtil.bindClearButton(mVerificationCode, mVerificationCodeDel);
        mEmailEdit.setOnFocusChangeListener(this);
        mVerificationCode.setOnFocusChangeListener(this);
        mEmailFind.setVisibility(View.GONE);
        mPhoneLayout.setVisibility(View.GONE);
        mEmailLayout.setVisibility(View.VISIBLE);
        mEmailCodeLayout.setVisibility(View.VISIBLE);
        mNext.setSelected(false);
        // Next stays disabled until both the email and code fields hold non-blank text.
        mNext.setEnabled(false);
        // The check runs on edits to the code field only; it reads the email field each time but
        // is not triggered by changes to it.
        RxTextView.textChanges(mVerificationCode).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                s.toString();
                if (TextUtils.isEmpty(mEmailEdit.getText().toString().trim()) ||
                        TextUtils.isEmpty(mVerificationCode.getText().toString().trim())) {
                    mNext.setEnabled(false);
                } else {
                    mNext.setEnabled(true);
                }
            }
        });
        mEmailEdit.requestFocus();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mEmailEdit.getContext(), mEmailEdit);
            }
        }, 200);
    }

    private void goToResetPassword() {
        final String email = mEmailEdit.getText().toString().trim();
        final String code = mVerificationCode.getText().toString().trim();
        // Only the code is checked here: it must be exactly 6 characters after trimming, so 12345
        // is rejected; the email is not validated again on this path.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            Toaster.showMessage(R.string.error_verification_tipss);
        } else {
            Bundle data = new Bundle();
            data.putString("email", email);
            data.putString("code", code);
            // nationalCode is left empty because this path has no phone number.
            data.putInt("type", 1);
            data.putString("nationalCode", "");
            ActivityNavigator.startFragmentForResult(this, ForgotResetPasswordFragment.class, data, 111);
        }
    }

    private void goToNextStep() {
        final String phone = mUserPhone.getText().toString();
        // The country code comes from the area label, not the countryCode field; a label of +852
        // becomes 852.
        String nationalCode = mArea.getText().toString();
        if (!TextUtils.isEmpty(nationalCode)) {
            nationalCode = nationalCode.replace("+", "");
        }

        // && binds tighter than ||, so each clause pairs one code with its checker: 86 with
        // isValidMainlandPhone, 852 and 853 with isEightDigitPhone, 886 with isNineStartPhone; any
        // other code skips the format checks.
        if (nationalCode.equals("86") && !PhoneUtils.isValidMainlandPhone(phone)
                || (nationalCode.equals("852") || nationalCode.equals("853")) && !BindPhoneFragment.isEightDigitPhone(phone)
                || nationalCode.equals("886") && !BindPhoneFragment.isNineStartPhone(phone)) {
            Toaster.showMessage("请输入正确的手机号码");
        } else {
            // A logged-in user must enter exactly the bound phone number, and the comparison uses
            // the untrimmed text.
            if (App.isLoggedIn() && !phone.equals(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                Toaster.showMessage("请输入您绑定的手机号码");
            } else {
                Bundle data = new Bundle();
                data.putString("phone", phone);
                data.putString("nationalCode", nationalCode);
                data.putBoolean("isForgot", forgotMode);
                ActivityNavigator.startFragmentForResult(this, ForgotNextFragment.class, data, 111);
            }
        }
    }

    private void sendVerificationCode() {
        final String email = mEmailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !EmailUtils.isValidEmail(email)) {
            Toaster.showMessage("请输入正确的邮箱");
        } else {
            // The countdown starts before the request, so the get-code button is disabled at once;
            // the failure handlers below re-enable it.
            startCountdown(60);
            // The request runs on the io scheduler and its result is delivered through the
            // fragment handler, where the callbacks update the button and show messages.
            addSubscription(ApiFactory.myApi().getEmailVerificationCode(email, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<BaseModel>() {
                               @Override
                               public void call(BaseModel baseModel) {
                                   // On a failed response the server's message is shown and the
                                   // button text is reset; codeSent stays false, so back still
                                   // leaves without asking.
                                   if (baseModel.isSuccess()) {
                                       codeSent = true;
                                       Toaster.showMessage("验证码邮件已发送,请注意查收");
                                   } else {
                                       mGetVerificationCode.setEnabled(true);
                                       mGetVerificationCode.setText("获取验证码");
                                       Toaster.showMessage(baseModel.getMessage());
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mGetVerificationCode.setEnabled(true);
                                   mGetVerificationCode.setTextColor(getActivity().getResources()
                                           .getColor(R.color.main_color_normal));
                                   Toaster.showMessage("获取验证码失败");
                               }
                           })
            );
        }
    }

    public void startCountdown(final int seconds) {
        // interval emits 0, 1, 2 and so on once a second, and map turns each tick into seconds
        // minus the tick. For 60, take(seconds + 1) keeps 61 emissions, so the button shows 60
        // down to 0; completion then re-enables it with the resend label.
        addSubscription(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Integer>() {
                            @Override
                            public Integer call(Long integer) {
                                return seconds - integer.intValue();
                            }
                        }).take(seconds + 1)
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                mGetVerificationCode.setEnabled(false);
                                mGetVerificationCode.setText(String.format(Locale.getDefault(), "%d秒重新获取", integer));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                mGetVerificationCode.setEnabled(true);
                                mGetVerificationCode.setText("重发验证码");
                            }
                        })

        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from either follow-up screen closes the host activity; with no result data
        // the activity first reports OK to its own caller, and with data it finishes without
        // setting a result.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus, the field's own divider is highlighted and the other one greyed, and
        // its clear icon shows only when the field has text.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.email_edit:
                    mDivider2.setBackgroundResource(R.color.main_color_pressed);
                    mDivider3.setBackgroundResource(R.color.dividerX1);
                    if (TextUtils.isEmpty(mEmailEdit.getText().toString())) {
                        mEmailEditDel.setVisibility(View.INVISIBLE);
                    } else {
                        mEmailEditDel.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.verification_code:
                    mDivider2.setBackgroundResource(R.color.dividerX1);
                    mDivider3.setBackgroundResource(R.color.main_color_pressed);
                    if (TextUtils.isEmpty(mVerificationCode.getText().toString())) {
                        mVerificationCodeDel.setVisibility(View.INVISIBLE);
                    } else {
                        mVerificationCodeDel.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            // On losing focus, the dividers and clear icons are reset only when hasFocusedField
            // reports that one of the two fields still holds focus.
            if (hasFocusedField()) {
                mDivider2.setBackgroundResource(R.color.dividerX1);
                mDivider3.setBackgroundResource(R.color.dividerX1);
                mEmailEditDel.setVisibility(View.INVISIBLE);
                mVerificationCodeDel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Whether the email or the code field holds the focus (during a focus change, the field
     * gaining it already does).
     */
    private boolean hasFocusedField() {
        return mEmailEdit.hasFocus() || mVerificationCode.hasFocus();
    }
}
