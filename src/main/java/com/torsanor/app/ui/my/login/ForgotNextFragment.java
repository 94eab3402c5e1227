/*
 * Second step of a password reset or change flow. It shows the phone number and country code
 * passed in, asks the server to send an SMS verification code, and hands the entered code on to
 * ForgotResetPasswordFragment. onCreate reads the arguments. onViewCreated fills and locks the
 * phone fields, enables the next button only while the code is six characters long, and calls
 * requestVerifyCode, which starts a resend countdown and calls the API. codeSent, set when the
 * server reports success, decides whether back asks for confirmation. When the reset screen
 * returns RESULT_OK under request code 111, the hosting activity finishes with RESULT_OK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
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
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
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
 * Description:输入验证码
 */
public class ForgotNextFragment extends BaseFragment{
    @Override
    protected String getPageName() {
        // forgotMode is read in onCreate, which runs before onViewCreated uses this title, so the
        // title reflects the isForgot argument.
        return forgotMode ? "输入验证码" : "修改密码";
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.content_forgot_password_next, viewGroup, false);
    }

    @Bind(R.id.area)
    TextView mArea;//国家区号
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.userphone)
    EditText mUserphone;//输入的手机号
    @Bind(R.id.username_del)
    ImageView mUsernameDel;
    @Bind(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @Bind(R.id.user_verification_code_edit)
    EditText mUserVerificationCodeEdit;//验证码
    @Bind(R.id.verification_code_del)
    ImageView mVerificationCodeDel;
    @Bind(R.id.verification_code)
    TextView mVerificationCode;//获取验证码按钮
    @Bind(R.id.verification_layout)
    RelativeLayout mVerificationLayout;
    @Bind(R.id.finish)
    TextView mFinish;//下一步
    @Bind(R.id.divider1)
    View mDivider1;
    @Bind(R.id.divider2)
    View mDivider2;

    /**
     * Set to true only when the server confirms the SMS was sent, and never reset here. Until
     * then, back shows a confirmation dialog.
     */
    private boolean codeSent = false;

    /**
     * Taken from the isForgot argument. It picks the page title and is passed on unchanged to the
     * reset screen.
     */
    private boolean forgotMode = false;

    /**
     * Defaults to 86 and changes only in the area picker. requestVerifyCode and goToResetPassword
     * read the code from mArea's text instead, and requestVerifyCode's local variable of the same
     * name hides this field.
     */
    private int areaCode = 86;

    /**
     * phone and nationalCode come from the arguments and are used only to fill mUserphone and
     * mArea in onViewCreated.
     */
    private String phone;
    private String nationalCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        TranslucentStatusBar.setTranslucent(getActivity());
        // The keyboard starts hidden, and the window pans to keep the focused field visible
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The fragment must be created with an arguments bundle holding phone, nationalCode and
        // isForgot. A missing isForgot reads as false.
        phone = getArguments().getString("phone");
        nationalCode = getArguments().getString("nationalCode");

        forgotMode = getArguments().getBoolean("isForgot");

    }

    @Override
    public boolean onBackPressed() {
        // Once the code is confirmed sent, back behaves normally. Otherwise a dialog warns that
        // the SMS may be delayed, and confirming finishes the whole activity, not just this
        // fragment.
        if (codeSent){
            return super.onBackPressed();

        }else {
            ConfirmDialog.showDialog(getActivity(), null, "验证码下发可能有延迟\n确定返回?",
                    "取消", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                        }
                    }, "确定", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            getActivity().finish();
                        }
                    }).show();
            // Returning true marks the back press as handled, so nothing else is popped while the
            // dialog is open.
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        getContainerView().setBackgroundColor(getResources().getColor(R.color.dividerX1));
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // 点击返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toolbar arrow goes through the activity's back handling instead of finishing
                // directly.
                getActivity().onBackPressed();
            }
        });
        //区号
        mArea.setText("+"+nationalCode);
        //把电话号码显示在界面上
        mUserphone.setText(phone);
        //两个不可编辑
        mArea.setEnabled(false);
        // Both phone fields are locked so the number passed in is the one that gets sent. A
        // server-side failure in requestVerifyCode unlocks them again.
        mUserphone.setEnabled(false);

        AppUtil.bindClearButton(mUserVerificationCodeEdit, mVerificationCodeDel);
        RxTextView.textChanges(mUserVerificationCodeEdit)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        onCodeChanged(text);
                    }

                    void onCodeChanged(CharSequence code) {
                        String string = code.toString();
                        // Only exactly six characters enables the next button and colours both
                        // dividers. For example, "12345" keeps it disabled and "123456" enables
                        // it.
                        if (TextUtils.isEmpty(string) || string.length() != 6) {
                            mFinish.setEnabled(false);
                            mDivider1.setBackgroundResource(R.color.dividerX1);
                            mDivider2.setBackgroundResource(R.color.dividerX1);
                        } else {
                            mFinish.setEnabled(true);
                            mDivider1.setBackgroundResource(R.color.main_color_pressed);
                            mDivider2.setBackgroundResource(R.color.main_color_pressed);
                        }
                    }
                });

        // Sends a request every time the view is created. It must run after mArea and mUserphone
        // are filled above, because it reads the number from those views.
        requestVerifyCode();
        //聚焦，显示输入法
        mUserVerificationCodeEdit.requestFocus();
        //弹出键盘
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(mUserVerificationCodeEdit.getContext(),mUserVerificationCodeEdit);
            }
        },200);
    }

    /**
     * 获得验证码
     * 请求后台服务器获取手机验证
     */
    private void requestVerifyCode(){
        //得到当前用户的手机区号
        String areaCode = mArea.getText().toString();
        //将“+”号字符去除
        if (!TextUtils.isEmpty(areaCode))
            areaCode = areaCode.replace("+","");
        //得到当前用户的手机号码
        String userPhone = mUserphone.getText().toString();
        //已经输入了手机号码,向后台服务器发送验证码
        if (!TextUtils.isEmpty(userPhone)){
            //启动定时，60秒计时
            startCountdown(60);
            // The countdown starts before the request, so the button is already disabled while the
            // call is in flight. The call runs on the io scheduler, and results are delivered
            // through the fragment's handler so the views are touched on that handler's thread.
            addSubscription(ApiFactory.myApi()
                    //得到手机验证码,后台会向用户手机发送验证码
                    .getPhoneVerificationCode(userPhone,areaCode, 8)
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.VerifyCode>() {
                        @Override
                        public void call(MyApi.VerifyCode verifyCode) {
                            onVerifyCodeResult(verifyCode);
                        }
                        void onVerifyCodeResult(MyApi.VerifyCode verifyCode) {
                            // On a reported failure, the server's message is shown, the button
                            // text is reset, and the phone fields are unlocked so the number or
                            // area can be changed.
                            if (verifyCode.isSuccess()) {
                                //已经成功发送验证码给用户手机
                                codeSent = true;
                                Toaster.showMessage("验证码短信已发送,请注意查收");
                            } else {
                                Toaster.showMessage(verifyCode.getMessage());
                                mVerificationCode.setEnabled(true);
                                mVerificationCode.setText("获取验证码");
                                mArea.setEnabled(true);
                                mUserphone.setEnabled(true);
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onRequestError(throwable);
                        }
                        void onRequestError(Throwable throwable) {
                            // A network or parsing error re-enables the button and restores its
                            // normal colour, but leaves the phone fields locked.
                            mVerificationCode.setEnabled(true);
                            mVerificationCode.setTextColor(getActivity().getResources().getColor(R.color.main_color_normal));
                            Toaster.showMessage("获取验证码失败");
                        }
                    }));
        }else{
            // With an empty number, no countdown starts and no request is sent.
            Toaster.showMessage("请输入正确的手机号码");
        }


    }

    public void startCountdown(final int countdown) {
        // interval emits 0, 1, 2… once a second, starting immediately. map turns tick n into
        // countdown − n, and take(countdown + 1) stops at 0. For 60, that is 61 ticks showing 60
        // down to 0, then the completion action runs.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Object, Integer>() {
                    public Integer call(Object sequence) {
                        return countdown - ((Long) sequence).intValue();
                    }
                })
                .take(countdown + 1)
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Integer>() {
                             public void call(Integer sequence) {
                                 onTick(sequence);
                             }

                             void onTick(Integer sequence) {
                                 mVerificationCode.setEnabled(false);
                                 mVerificationCode.setText(String.format(Locale.getDefault(), "%d秒重新获取", sequence));
                             }
                         },
                        new Action1<Throwable>() {
                            public void call(Throwable throwable) {
                                onTickError(throwable);
                            }

                            // Errors are swallowed. Completion does not run after an error, so the
                            // button would stay disabled.
                            void onTickError(Throwable throwable) {
                            }
                        },
                        new Action0() {
                            public void call() {
                                // After the last tick, the button is enabled again with resend
                                // text.
                                mVerificationCode.setEnabled(true);
                                mVerificationCode.setText("重发验证码");
                            }
                        }));
    }

    @OnClick({R.id.bg_view, R.id.verification_code, R.id.finish, R.id.area})
    public void OnClick(View view){
        // All four ids arrive here through the listeners attached in the ViewBinder.
        switch (view.getId()) {
            case R.id.bg_view:
                // Tapping the background only hides the keyboard.
                FileUtils.hideSoftKeyboard(getContext(),mUserVerificationCodeEdit);
                break;
            case R.id.area:
                //获取区号
                showAreaPicker();
                break;
            case R.id.verification_code:
                //获取验证码
                requestVerifyCode();
                break;
            case R.id.finish:
                //跳转页面
                goToResetPassword();
                break;
        }
    }

    /**
     * 显示手机区号
     */
    private void showAreaPicker() {
        //手机区号数据
        List<AppConfig.Country> countryList = SpotUtils.getConfig().getCountryList();
        //新集合
        List<Area> areaList = new ArrayList<>();
        //从手机区号数据中获取手机区号,区号名字
        for (AppConfig.Country country : countryList) {
            Area area = new Area();
            // Each country code must be a numeric string, or parseInt throws
            // NumberFormatException.
            area.setCode(Integer.parseInt(country.getCode()));
            area.setName(country.getName());
            areaList.add(area);
        }
        //设置区号\展示区号
        SelectAreaDialog.show(this, areaList, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                Area area = (Area) item;
                // mArea is disabled in onViewCreated, so this picker can only be reached after a
                // failed send unlocks it.
                areaCode = area.getCode();
                mArea.setText("+"+areaCode);
            }
        });
    }

    private void goToResetPassword() {

        String code = mUserVerificationCodeEdit.getText().toString();//验证码

        String E_mail = mUserphone.getText().toString();//e邮箱，手机号码

        //区号
        String area = mArea.getText().toString();
        // Strips the plus, so "+852" becomes "852".
        if (!TextUtils.isEmpty(area))
            area = area.replace("+","");
        //根据区号,判断电话号码
        if ((area.equals("86") && !PhoneUtils.isValidMainlandPhone(E_mail)) || ((area.equals("852") || area.equals("853")) && !BindPhoneFragment.isEightDigitPhone(E_mail)) || (area.equals("886") && !BindPhoneFragment.isNineStartPhone(E_mail))) {
            Toaster.showMessage("请输入正确的手机号码");
            return;
        }
        //验证码须为6位
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            //跳转
            Bundle arguments = new Bundle();
            // area has already had its plus removed above, so both branches below yield the same
            // digits.
            String nationalCode = "";

            if (!TextUtils.isEmpty(area)){
                //去除+号,显示86,852,853
                nationalCode = area.replace("+","");
            } else
                nationalCode = area;

            // The phone number travels under the "email" key, with type 2, alongside the code and
            // the area digits.
            arguments.putBoolean("isForgot",forgotMode);
            arguments.putString("email", E_mail);
            arguments.putString("code", code);
            arguments.putInt("type", 2);
            arguments.putString("nationalCode",nationalCode);

            // Request code 111 is the one onActivityResult checks for.
            ActivityNavigator.startFragmentForResult(this,ForgotResetPasswordFragment.class,arguments,111);
        } else {
            //验证码不正确
            Toaster.showMessage(R.string.error_verification_tipss);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes or result codes are ignored and this screen stays open. With no
        // data, the activity finishes with a plain RESULT_OK. With data, the result also carries
        // cancelReset = 1.
        if (111 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("cancelReset", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
