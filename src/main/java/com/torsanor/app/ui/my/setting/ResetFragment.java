/*
 * Collects a phone number, a country calling code and an SMS verification code for a password
 * reset, then passes them to ResetPasswordFragment and finishes the current activity. The calling
 * code comes from a dialog built from the app config, or from an activity result with request code
 * 33, and is shown with a leading "+". Requesting a code disables the request button until the
 * server answers. On success, codeSent becomes true and a countdown runs on the button.
 * verifyAndNext will not advance until codeSent is set, and once it is set, back navigation asks
 * for confirmation before finishing.
 */
package com.torsanor.app.ui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.Area;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.login.SelectAreaDialog;
import com.torsanor.app.utils.PhoneUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetFragment extends BaseFragment {

    @Bind(R.id.area) TextView mArea;
    @Bind(R.id.area_layout) LinearLayout mAreaLayout;
    @Bind(R.id.email) EditText mNameEdit;
    @Bind(R.id.email_del) ImageView emailClear;

    @Bind(R.id.verification_code) EditText mCode;
    @Bind(R.id.verification_code_del) ImageView codeClear;

    @Bind(R.id.get_verification_code) TextView mVerification;
    @Bind(R.id.next) TextView mNext;

    /**
     * Set to true only in the success branch of the code request and never reset in this class. It
     * gates verifyAndNext and turns onBackPressed into a confirmation dialog.
     */
    private boolean codeSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "ForgotFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "重置密码");
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // getInputType reports the phone class so the soft keyboard shows a phone pad, while
        // getAcceptedChars limits what is typed to 0-9. Phone-pad keys such as "+" or "-" are
        // therefore dropped.
        mCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mCode.setKeyListener(new NumberKeyListener() {

            char[] acceptedChars = "0123456789".toCharArray();

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars;
            }
        });
        // The phone number field gets the same digit-only filtering as the code field above.
        mNameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mNameEdit.setKeyListener(new NumberKeyListener() {

            char[] acceptedChars = "0123456789".toCharArray();

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars;
            }
        });
        // Pressing Done runs the same check as the Next button. When verifyAndNext succeeds, or
        // for any other action, false is returned so the editor still performs its default
        // handling.
        mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // consume the action while the input is rejected
                    if (!verifyAndNext()) {
                        return true;
                    }
                }
                return false;
            }
        });
        AppUtil.bindClearButton(mNameEdit, emailClear);
        AppUtil.bindClearButton(mCode, codeClear);
    }

    /**
     * Checks run in a fixed order: empty phone, empty code, then no code sent successfully yet.
     * The first check that fails shows its toast and returns false. The entered code is not
     * checked against the server here; it is only forwarded in the arguments.
     */
    private boolean verifyAndNext() {
        String phone = mNameEdit.getText().toString();
        String code = mCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toaster.showMessage("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            Toaster.showMessage(R.string.error_verification_tips);
        } else if (!codeSent) {
            Toaster.showMessage(R.string.error_verification_tipss);
        } else {
            // Strips the display prefix, so "+86" becomes "86". An empty area label stays "" and
            // is passed on as is.
            String nationalCode = mArea.getText().toString();
            if (!TextUtils.isEmpty(nationalCode)) {
                nationalCode = nationalCode.replace("+", "");
            }
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("code", code);
            bundle.putString("nationalCode", nationalCode);
            ActivityNavigator.startFragmentWithArgs(this, ResetPasswordFragment.class, bundle);
            // Finishing this activity means backing out of the next screen does not return to this
            // form.
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        mCode = null;
        mNameEdit = null;
        mVerification = null;
        super.onDestroyView();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_reset, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Before any code has been sent, back falls through to the base behaviour. Afterwards the
        // dialog's cancel button only dismisses, and confirm dismisses and finishes the activity.
        // Returning true stops the base handling in both dialog cases.
        if (!codeSent) {
            return super.onBackPressed();
        }
        ConfirmDialog.showDialog(getActivity(), null, "验证码下发过程中稍有延迟，是否返回并重新开始？",
                "取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 33 with a non-null intent is handled. The Area is read from the "data"
        // extra, so a code of 852 is shown as "+852".
        if (requestCode == 33 && data != null) {
            Area area = (Area) data.getSerializableExtra("data");
            if (area != null) {
                mArea.setText("+" + area.getCode());
            }
        }
    }


    @OnClick({R.id.next, R.id.area_layout, R.id.get_verification_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_layout:
                showAreaPicker();
                break;
            case R.id.get_verification_code:
                sendVerificationCode();
                break;
            case R.id.next:
                verifyAndNext();
                break;
            default:
                break;
        }
    }

    /**
     * Each configured country is turned into an Area by parsing its code string as an int. So
     * "086" becomes 86, and a non-numeric code throws NumberFormatException. Choosing an item
     * writes "+code" into the area label, in the same format verifyAndNext and
     * sendVerificationCode strip.
     */
    private void showAreaPicker() {
        List<AppConfig.Country> countryList = SpotUtils.getConfig().getCountryList();
        List<Area> data = new ArrayList<>();
        for (AppConfig.Country country : countryList) {
            Area area = new Area();
            area.setCode(Integer.parseInt(country.getCode()));
            area.setName(country.getName());
            data.add(area);
        }
        SelectAreaDialog.show(this, data, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                Area area = (Area) item;
                mArea.setText("+" + area.getCode());
            }
        });
    }

    private void sendVerificationCode() {
        String phone = mNameEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toaster.showMessage("请输入手机号");
            return;
        }
        String nationalCode = mArea.getText().toString();
        if (!TextUtils.isEmpty(nationalCode)) {
            nationalCode = nationalCode.replace("+", "");
        }
        // The mainland format check applies only when the stripped code is exactly "86". Any other
        // code sends whatever non-empty digit string was typed. getText().toString() never yields
        // null, so equals is called on a real string.
        if (nationalCode.equals("86")) {
            if (!PhoneUtils.isValidMainlandPhone(phone)) {
                Toaster.showMessage("手机号不正确");
                return;
            }
        }
        // The button is disabled before the request goes out. It is re-enabled on a server
        // rejection or an error, but after a success it stays disabled until the countdown
        // completes. A color int of -1 is opaque white.
        mVerification.setEnabled(false);
        mVerification.setTextColor(-1);
        // The request runs on the io scheduler and is retried according to HttpHelper.shouldRetry.
        // Results come back through the fragment's handler, so the view updates below run on that
        // handler's thread.
        addSubscription(ApiFactory.myApi().getPhoneVerificationCode(phone, nationalCode, 3)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<MyApi.VerifyCode>shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.VerifyCode>() {
                    @Override
                    public void call(MyApi.VerifyCode verifyCode) {
                        if (verifyCode.isSuccess()) {
                            codeSent = true;
                            startCountdown(60);
                        } else {
                            // A server rejection restores the original label and shows the
                            // server's message. The error path below restores only the enabled
                            // state and color, not the text.
                            mVerification.setEnabled(true);
                            mVerification.setText("获取验证码");
                            mVerification.setTextColor(getResources().getColor(R.color.main_color_normal));
                            Toaster.showMessage(verifyCode.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mVerification.setEnabled(true);
                        mVerification.setTextColor(getResources().getColor(R.color.main_color_normal));
                        Toaster.showMessage("获取验证码失败");
                    }
                }));
    }

    /**
     * A negative argument is clamped to 0. interval emits 0, 1, 2, … starting at once, map turns
     * each tick into total minus tick, and take keeps total+1 values. For 60 the button shows 60
     * down to 0 over 61 emissions; for 0 it shows 0 once and then completes.
     */
    public void startCountdown(final int seconds) {
        final int totalSeconds = seconds < 0 ? 0 : seconds;
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        int remaining = totalSeconds - aLong.intValue();
                        return remaining;
                    }
                })
                .take(totalSeconds + 1)
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer aLong) {
                        mVerification.setText(String.format(Locale.getDefault(), "%d秒重新获取", aLong));
                        mVerification.setTextColor(-1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }, new Action0() {
                    // Completion after the last value re-enables the button and switches it to the
                    // resend label and main color, so a new code can be requested.
                    @Override
                    public void call() {
                        mVerification.setEnabled(true);
                        mVerification.setText("重发验证码");
                        mVerification.setTextColor(getResources().getColor(R.color.main_color_normal));
                    }
                })
        );
    }

}
