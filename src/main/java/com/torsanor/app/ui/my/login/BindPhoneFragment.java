/*
 * Binds or changes the signed-in user's phone number in two stages that share one screen and whose
 * state is read from the views themselves. Typing a number enables "next" once its length suits
 * the selected area code. "Next" then checks the number, requests an SMS code, starts a 60-second
 * resend countdown and shows the code-entry layout. With that layout visible, "next" submits a
 * six-digit code. If a phone is already bound, the code is submitted here; otherwise it goes to
 * BindPhoneNextFragment, whose RESULT_OK closes this page. Whether the verification layout is GONE
 * is the switch that onBackPressed, onClick and the phone text watcher all read.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.Area;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.PhoneUtils;
import com.torsanor.app.utils.SpotUtils;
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
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindPhoneFragment extends BaseFragment {

    /**
     * Selects the length rule in the phone text watcher and starts at 86; the network calls read
     * the code from mArea's text, which showAreaDialog keeps in step with this field.
     */
    private int areaCode = 86;
    /**
     * Kept apart from the other subscriptions so the leave-confirm dialog can stop the countdown
     * before finishing.
     */
    private Subscription countdownSubscription;
    private String verificationCode;

    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.user_phone)
    EditText mUserPhone;
    @Bind(R.id.username_del)
    ImageView mUsernameDel;
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;
    @Bind(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @Bind(R.id.next)
    TextView mNext;
    @Bind(R.id.user_verification_code_edit)
    EditText mUserVerificationCodeEdit;
    @Bind(R.id.verification_code_del)
    ImageView mVerificationCodeDel;
    @Bind(R.id.verification_code)
    TextView mVerificationCode;
    @Bind(R.id.verification_layout)
    RelativeLayout mVerificationLayout;
    @Bind(R.id.current_phone)
    TextView mCurrentPhone;

    @Bind(R.id.current_phone_layout)
    RelativeLayout mCurrentPhoneLayout;
    /**
     * 验证八位港澳号码
     *
     * @param phone 要验证的八位手机号
     * @return 验证成功返回true，验证失败返回false
     */
    public static boolean isEightDigitPhone(String phone) {
        // Delegates to matchesPattern, which uses matches() and so needs the whole string to fit:
        // "12345678" passes, while "1234567" and "1234567a" fail.
        return matchesPattern(phone, "\\d{8}$");
    }
    /**
     * 验证台湾号码
     *
     * @param phone 要验证的手机号码
     * @return 验证通过返回true
     */
    public static boolean isNineStartPhone(String phone) {
        // A nine-digit number whose first digit is 9 passes: "912345678" matches, and "812345678"
        // or "91234567" does not.
        return matchesPattern(phone, "^9\\d{8}$");
    }


    /**
     * Returns false for null or whitespace-only input before compiling anything; the pattern is
     * compiled again on every call.
     */
    private static boolean matchesPattern(String val, String patternStr) {
        if (val != null && val.trim().length() > 0) {
            Pattern p = Pattern.compile(patternStr);
            return p.matcher(val).matches();
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "绑定手机";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_phone_bind, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // 若验证码界面不可见，表示尚未获取验证码，直接退出。
        if (View.GONE == mVerificationLayout.getVisibility()) {
            // Consumes the back press and finishes at once, because no code request can be in
            // flight yet.
            getActivity().finish();
            return true;
        }

        // After a code was requested, leaving needs confirmation, and only a confirmed leave stops
        // the countdown and finishes; the method returns true either way.
        LoginDialogs.showLeaveConfirmDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭倒计时任务
                if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                    countdownSubscription.unsubscribe();
                }
                getActivity().finish();
            }
        });
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this,true);
        AppUtil.addTitleView(getActivity(),getToolbar(),getPageName());
        // ToolBar
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back arrow through the activity's back handling, so it
                // reaches the same confirm logic as the hardware back key.
                getActivity().onBackPressed();
            }
        });
        // "Next" starts disabled and is enabled only by the text watcher below.
        mNext.setEnabled(false);
        AppUtil.bindClearButton(mUserPhone, mUsernameDel);
        RxTextView.textChanges(mUserPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // 如果验证码界面可见表示已经点击了下一步进入了验证码界面，此时处于锁定状态，不允许再改变状态
                if (mVerificationLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                String phone = charSequence.toString();
                // 如果输入框为空，禁用下一步按钮，恢复未输入电话时的界面
                if (TextUtils.isEmpty(phone)) {
                    mNext.setEnabled(false);
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                    return;
                }

                // Only the length is checked here, not the digits; the stricter check happens in
                // validateAndShowCodeInput. For example, under 852 an eight-character entry
                // enables "next", and seven does not.
                switch (areaCode) {
                    // 中国内地
                    case 86:
                        if (phone.length() == 11) {
                            mNext.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                        } else {
                            mNext.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                        }
                        break;

                    // 中国香港和澳门
                    case 852:
                    case 853:
                        if (phone.length() == 8) {
                            mNext.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                        } else {
                            mNext.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                        }
                        break;

                    // 中国台湾
                    case 886:
                        if (phone.length() == 9) {
                            mNext.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                        } else {
                            mNext.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                        }
                        break;
                    // Any other area code enables "next" for any non-empty input.
                    default:
                        mNext.setEnabled(true);
                        mDivider1.setBackgroundResource(R.color.main_color_pressed);
                        break;
                }
            }
        });

        // 此页面只供绑定手机号使用，故假设此处已经进行过登录操作
        String phone = App.getAccountUser().getAccountInfo().getBindingPhone();
        if (!TextUtils.isEmpty(phone)) {
            mCurrentPhone.setText("当前号码：" + phone);
        } else {
            // 若原先未绑定过手机号，不显示【当前号码】
            mCurrentPhoneLayout.setVisibility(View.GONE);
        }
        // Hiding this layout puts the page into its first stage, which the back, click and watcher
        // logic all test for.
        mVerificationLayout.setVisibility(View.GONE);
    }

    @OnClick({R.id.next, R.id.area, R.id.verification_code})
    public void onClick(View v) {
        // The "next" button has two roles, chosen by whether the code layout is still GONE.
        switch (v.getId()) {
            case R.id.next:
                if (View.GONE == mVerificationLayout.getVisibility()) {
                    // 点击下一步校验电话、港台号码，通过后动态加入验证码输入界面
                    validateAndShowCodeInput();
                } else {
                    // 验证码输入界面可见，表示用户已经输入了验证码，此时点击下一步提交验证码。
                    submitVerificationCode();
                }
                break;
            case R.id.area:
                showAreaDialog();
                break;
            case R.id.verification_code:
                requestVerificationCode();
                break;
        }
    }

    private void showAreaDialog() {
    /* 弹出国家或地区列表 */
        AppConfig appConfig = SpotUtils.getConfig();
        List<AppConfig.Country> countryList = appConfig.getCountryList();
        List<Area> lists = new ArrayList<Area>();
        for (AppConfig.Country country : countryList) {
            Area area = new Area();
            // parseInt throws NumberFormatException if a configured country code is not purely
            // numeric.
            area.setCode(Integer.parseInt(country.getCode()));
            area.setName(country.getName());
            lists.add(area);
        }
        SelectAreaDialog.show(this, lists, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Updates both the length rule and the "+code" label that the requests strip and
                // send. The phone watcher is not re-run, so the button state follows the new rule
                // only on the next edit.
                areaCode = ((Area) item).getCode();
                mArea.setText("+" + areaCode);
            }
        });
    }

    private void requestVerificationCode() {
        // The label's "+" is removed before sending, so "+852" becomes "852".
        String nationalCode = mArea.getText().toString();
        if (!TextUtils.isEmpty(nationalCode)) {
            nationalCode = nationalCode.replace("+", "");
        }
        // The request runs on the io scheduler and is retried according to HttpHelper.shouldRetry.
        // Results come back through the fragment's handler, so the view updates below run on that
        // handler's thread.
        addSubscription(ApiFactory.myApi().getPhoneVerificationCode(mUserPhone.getText().toString(),
                nationalCode, 7).subscribeOn(Schedulers.io()).retry(HttpHelper.<MyApi.VerifyCode>shouldRetry())
                .observeOn(HandlerScheduler.<MyApi.VerifyCode>of(getHandler())).subscribe(new Action1<MyApi.VerifyCode>() {
                    @Override
                    public void call(MyApi.VerifyCode verifyCode) {
                        if (verifyCode.isSuccess()) {
                            verificationCode = verifyCode.getVcode();
                            // The countdown takes over the resend button's text and enabled state
                            // until it finishes.
                            startCountdown(60);
                            Toaster.showMessage("验证码短信已发送,请注意查收");
                            mUserVerificationCodeEdit.setEnabled(true);
                        } else {
                            //重新发送按钮可被点击
                            mVerificationCode.setEnabled(true);
                            mVerificationCode.setText("获取验证码");
                            //删除按钮可点击
                            mUsernameDel.setVisibility(View.VISIBLE);
                            //手机号码可点击
                            mArea.setEnabled(true);
                            mUserPhone.setEnabled(true);
                            mUserVerificationCodeEdit.setEnabled(false);
                            LoginDialogs.showSingleButtonDialog(getActivity(), verifyCode.getMessage(), null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error only makes resending possible again; the phone and area
                        // stay locked.
                        mVerificationCode.setEnabled(true);
                        mVerificationCode.setText("获取验证码");
                        Toaster.showMessage("获取验证码失败");
                    }
                })
        );
    }

    private void validateAndShowCodeInput() {
        String phoneNumber = mUserPhone.getText().toString();
        String nationalCode = mArea.getText().toString();
        if (!TextUtils.isEmpty(nationalCode)) {
            nationalCode = nationalCode.replace("+", "");
        }

        // 校验电话
        if ((nationalCode.equals("86") && !PhoneUtils.isValidMainlandPhone(phoneNumber))
                || (nationalCode.equals("852") || nationalCode.equals("853")) && !isEightDigitPhone(phoneNumber)
                || (nationalCode.equals("886") && !isNineStartPhone(phoneNumber))) {
            Toaster.showMessage("请输入正确的手机号码");
            return;
        }

        // 动态加入【重发验证码】
        mVerificationCode.setEnabled(false);
        mVerificationCode.setText("60秒重新获取");
        requestVerificationCode();
        // Making this layout visible moves the page to its second stage. From here the phone
        // watcher stops reacting, and "next" means submit.
        mVerificationLayout.setVisibility(View.VISIBLE);

        mUsernameDel.setVisibility(View.GONE);  // 取消【删除手机号】的按钮
        mArea.setEnabled(false); // 取消选择国家地区的【+86】
        mUserPhone.setEnabled(false); // 锁定手机号，使其不可编辑
        mNext.setEnabled(false);
        mNext.setText("下一步");
        AppUtil.bindClearButton(mUserVerificationCodeEdit, mVerificationCodeDel);
        // "Next" is enabled only at exactly six characters; both dividers are highlighted at that
        // point.
        RxTextView.textChanges(mUserVerificationCodeEdit).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String code = charSequence.toString();
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    mNext.setEnabled(false);
                    mDivider1.setBackgroundResource(R.color.dividerX1);
                    mDivider2.setBackgroundResource(R.color.dividerX1);
                } else {
                    mNext.setEnabled(true);
                    mDivider1.setBackgroundResource(R.color.main_color_pressed);
                    mDivider2.setBackgroundResource(R.color.main_color_pressed);
                }
            }
        });
    }

    private void submitVerificationCode() {
        String code = mUserVerificationCodeEdit.getText().toString().trim();
        // Checked again after trimming, because the watcher counts untrimmed text.
        if (code.length() != 6) {
            Toaster.showMessage("验证码错误");
            return;
        }
        // 去掉国家码前的+
        String nationalCode = mArea.getText().toString();
        if (!TextUtils.isEmpty(nationalCode)) {
            nationalCode = nationalCode.replace("+", "");
        }
        String phone = mUserPhone.getText().toString();

        String oldPhone = App.getAccountUser().getAccountInfo().getBindingPhone();
        // A user who already has a bound phone is changing it and binds directly. A first-time
        // binding goes on to BindPhoneNextFragment.
        if (!TextUtils.isEmpty(oldPhone)) { // 表示该用户点击了【更换手机号】
            bindPhone(phone, nationalCode, code);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("nationalCode", nationalCode);
            bundle.putString("vcode", code);
            // Request code 111 is matched in onActivityResult to close this page once the next
            // step succeeds.
            ActivityNavigator.startFragmentForResult(this, BindPhoneNextFragment.class, bundle, 111);
        }
    }

    public void startCountdown(final int seconds) {
        // Ticks start at 0 and each one is mapped to seconds minus tick. take(seconds + 1) stops
        // after the zero tick, so 60 shows 60, 59 … 0 over 60 seconds, then completes.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).onBackpressureDrop().subscribeOn(AndroidSchedulers.mainThread()).map(new Func1<Long, Integer>() {
            @Override
            public Integer call(Long tick) {
                return seconds - tick.intValue();
            }
        }).take(seconds + 1).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                mVerificationCode.setEnabled(false);
                mVerificationCode.setText(String.format(Locale.getDefault(), "%d秒重新获取", i));
            }
        }, HttpHelper.ignoreError(), new Action0() {
            @Override
            public void call() {
                mVerificationCode.setEnabled(true);
                mVerificationCode.setText("重发验证码");
            }
        });
        // Also stored in countdownSubscription so the leave dialog can cancel it directly.
        addSubscription(countdownSubscription);
    }

    private void bindPhone(final String phone, final String nationalCode, String vcode) {
        // The progress dialog is dismissed in both the result and the error callback.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();

        addSubscription(ApiFactory.myApi().
                phoneCertified(phone, vcode, nationalCode, null)
                .subscribeOn(Schedulers.io()).

                        retry(HttpHelper.<BaseModel>shouldRetry()).observeOn(HandlerScheduler.<BaseModel>of(getHandler())).

                        subscribe(new Action1<BaseModel>() {

                            @Override
                            public void call(BaseModel baseModel) {
                                dialog.dismiss();
                                if (baseModel.isSuccess()) {
                                    // 设置本地账号绑定的电话
                                    AccountUser accountUser = App.getAccountUser();
                                    accountUser.getAccountInfo().setBindingPhone(phone);
                                    App.setAccountUser(accountUser);

                                    Toaster.showMessage("绑定成功，您可以使用该手机进行【登录】和【找回密码】操作");
                                    // RESULT_OK tells the calling activity that the binding
                                    // changed.
                                    getActivity().setResult(Activity.RESULT_OK);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果BindPhoneNextFragment返回RESULT_OK,表示已经完成绑定，此时关闭当前页面。
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

}
