/*
 * Shows the masked phone number bound to the current account and offers a button that opens the
 * bind-phone screen for a result. When that screen reports success, this host activity finishes
 * with RESULT_OK. Two switches mirror account flags and send each change to the server; on success
 * the cached account user is replaced by the returned profile, otherwise the server message is
 * shown. A help icon toggles a tip and scrolls the page so the tip is in view.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.task.Task;
import com.obvezo.appbase.task.TaskDispatcher;
import com.obvezo.appbase.view.switchbutton.SwitchButton;

import rx.Observable;
import rx.functions.Action1;

/**
 * 修改手机号
 */

public class ChangePhoneFragment extends BaseFragment {
    @Bind(R.id.phone)
    TextView mPhone;
    @Bind(R.id.change_phone)
    Button mChangePhone;
    @Bind(R.id.select_move_phone)
    SwitchButton mSelectMovePhone;
    @Bind(R.id.select_operator_access)
    SwitchButton mSelectOperatorAccess;
    @Bind(R.id.operator_help)
    ImageView mOperatorHelp;
    @Bind(R.id.operator_layout)
    LinearLayout mOperatorLayout;
    @Bind(R.id.operator_help_tip)
    TextView mOperatorHelpTip;
    @Bind(R.id.srcollview)
    ScrollView mSrcollview;

    /**
     * Passed when starting the bind-phone screen. onActivityResult does not compare against it,
     * because its parameter of the same name shadows this field.
     */
    private final int requestCode=22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }



    @Override
    protected String getPageName() {
        return "手机号绑定";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_change_phone, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "手机号绑定");
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Shows the bound number with its middle replaced, using the cached account info from App.
        mPhone.setText(getMaskedBindingPhone());
        mChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this child screen comes back through onActivityResult, which
                // closes this screen on RESULT_OK.
                ActivityNavigator.startFragmentForResult(ChangePhoneFragment.this, BindPhoneFragment.class,requestCode);
            }
        });
        // The initial state is set before the listener is attached. Setting it afterwards would
        // fire updateMovePhone and send a request every time the view is created.
        mSelectMovePhone.setChecked(App.getAccountUser().getAccountInfo().isSetToMovePhone());
        mSelectMovePhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateMovePhone(isChecked);
            }
        });

        // Same ordering as above, so restoring the saved flag does not trigger
        // updateOperatorAccess.
        mSelectOperatorAccess.setChecked(App.getAccountUser().getAccountInfo().isAllowOperator());
        mSelectOperatorAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateOperatorAccess(isChecked);
            }
        });
    }

    /**
     * Keeps the first three and last four characters. For example, "13812345678" becomes "138" +
     * "****" + "5678", which is "138****5678".
     */
    private String getMaskedBindingPhone() {
        String bindingPhone = App.getAccountUser().getAccountInfo().getBindingPhone();
        return bindingPhone.length() < 4 ? bindingPhone + "****" + bindingPhone :
                bindingPhone.substring(0, 3) + "****" + bindingPhone.substring(bindingPhone.length() - 4, bindingPhone.length());
    }

    /**
     * Maps the switch state to 1 when on and 0 when off for the move-phone setting. The success
     * path replaces the app-wide account user with the returned data, so other screens then read
     * the new flag from App.
     */
    private void updateMovePhone(boolean isChecked) {
        Observable<MyApi.UserProfile> observable;
        if (isChecked) {
            observable = ApiFactory.myApi().updateMovePhoneSetting(1);
        } else {
            observable = ApiFactory.myApi().updateMovePhoneSetting(0);
        }
        observable.subscribe(new Action1<MyApi.UserProfile>() {
                    @Override
                    public void call(MyApi.UserProfile profile) {
                        // A response can arrive without error but still report failure; in that
                        // case only the server's message is shown and the cached account is left
                        // as it was.
                        if (profile.isSuccess()) {
                            App.setAccountUser(profile.getData());
                        } else {
                            Toaster.showMessage(profile.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // failures are ignored here
                    }
                }
        );

        // The same observable is also wrapped in a Task and handed to the shared TaskDispatcher
        // queue.
        Task<MyApi.UserProfile> task = new Task.TaskBuilder<MyApi.UserProfile>()
                .setObservable(observable)
                .build();
        TaskDispatcher.getInstance().enqueue(task);
    }

    /**
     * Same flow as updateMovePhone, but for the operator-access flag: 1 when checked, 0 when not.
     */
    private void updateOperatorAccess(boolean isChecked) {
        Observable<MyApi.UserProfile> observable;
        if (isChecked) {
            observable = ApiFactory.myApi().updateAllowOperator(1);
        } else {
            observable = ApiFactory.myApi().updateAllowOperator(0);
        }
        observable.subscribe(new Action1<MyApi.UserProfile>() {
                    @Override
                    public void call(MyApi.UserProfile profile) {
                        if (profile.isSuccess()) {
                            App.setAccountUser(profile.getData());
                        } else {
                            Toaster.showMessage(profile.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // failures are ignored here
                    }
                }
        );

        Task<MyApi.UserProfile> task = new Task.TaskBuilder<MyApi.UserProfile>()
                .setObservable(observable)
                .build();
        TaskDispatcher.getInstance().enqueue(task);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever request code it carries, passes success up to the host
        // activity's caller and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
    /**
     * Used only to defer the scroll after the help tip is shown.
     */
    private Handler handler = new Handler();
    @OnClick(R.id.operator_help)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operator_help:
                // Toggles between GONE and VISIBLE. An INVISIBLE tip is left unchanged by either
                // branch.
                if (mOperatorHelpTip.getVisibility() == View.GONE) {
                    mOperatorHelpTip.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the tip has been laid out. Scrolling
                    // straight away would measure the content without the newly shown tip.
                    handler.post(new Runnable() {
                        public void run() {
                            mSrcollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else if (mOperatorHelpTip.getVisibility() == View.VISIBLE) {
                    mOperatorHelpTip.setVisibility(View.GONE);
                }
                break;

        }
    }
}
