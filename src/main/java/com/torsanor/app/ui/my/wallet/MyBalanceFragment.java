/*
 * Shows the user's wallet balance and deposit status, and leads to the recharge, deposit and
 * balance-detail screens. loadBalance is started from onCreate. It runs the balance and deposit
 * requests together and writes both results to the views on the fragment's handler. The balance
 * amount is kept in cents and shown divided by 100. Recharge and deposit are opened for a result
 * under one request code, and a RESULT_OK return under that code reloads both values. The toolbar
 * gets a back button and a right-aligned text entry that opens the balance detail.
 */
package com.torsanor.app.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.deposit.DepositFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.FinishableFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;

import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class MyBalanceFragment extends BaseFragment implements FinishableFragment {

    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.recharge)
    TextView mRecharge;

    @Bind(R.id.authentication_layout)
    LinearLayout mAuthenticationLayout;

    @Bind(R.id.balance_detail)
    LinearLayout mBalanceDetail;

    @Bind(R.id.state)
    TextView mState;

    /**
     * Both screens opened from onClick share this code, so onActivityResult cannot tell which one
     * returned and reloads in either case.
     */
    private final int requestCode = 101;

    /**
     * Written by the zip combiner and read in the success callback; it is set only after both
     * requests have emitted.
     */
    private MyApi.MyMarginInfo marginInfo;


    /**
     * Always two decimal places with at least one integer digit, e.g. 12345 cents / 100 gives
     * 123.45 and 5 cents gives 0.05.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The load begins here, before onCreateContentView and onViewCreated; the success callback
        // later writes mBalance and mState, so those bindings must exist by the time a result
        // arrives.
        loadBalance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return "我的余额";
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
        switch (event.getCode()) {
            case 214:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
        }
    }

    private void loadBalance() {
        // A progress dialog covers the screen while loading; both the success and the error
        // callbacks dismiss it.
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // Load the balance and the deposit info together; the deposit info is kept for the state text
        addSubscription(rx.Observable.zip(ApiFactory.myApi().getUserBalance(), ApiFactory.myApi().getMyMargin(), new Func2<MyApi.MyBalance, MyApi.MyMarginInfo, MyApi.MyBalance>() {
            // zip calls this once it has one item from each request; it saves the deposit info as
            // a side effect and passes only the balance downstream.
            @Override
            public MyApi.MyBalance call(MyApi.MyBalance balance, MyApi.MyMarginInfo balanceDetail) {
                marginInfo = balanceDetail;
                return balance;
            }
        }).subscribeOn(Schedulers.io()).retry(HttpHelper.shouldRetry()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<MyApi.MyBalance>() {
            // Runs on the fragment's handler because of observeOn, so the view writes here happen
            // on that handler's thread; both requests were made on the io scheduler.
            @Override
            public void call(MyApi.MyBalance balance) {
                dialog.dismiss();
                // Shows a fullwidth currency sign before the cents converted to units, e.g. an
                // amount of 12345 shows as ￥123.45.
                mBalance.setText("\uffe5" + decimalFormat.format(balance.getData().getAmount() / 100d));
                updateStateText(marginInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached once HttpHelper.shouldRetry stops retrying; the old balance and state
                // text stay on screen.
                dialog.dismiss();
                LogUtils.error(throwable);
                Toaster.showNetworkError();
            }
        }));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent but not attached gives the view
        // Toolbar.LayoutParams, which the cast below relies on; gravity END then puts the text at
        // the right edge.
        final TextView display = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, getToolbar(), false);
        display.setText("余额明细");
        final Toolbar.LayoutParams params = (Toolbar.LayoutParams) display.getLayoutParams();
        params.gravity = Gravity.END;
        getToolbar().addView(display);
        display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a result request, so returning from the detail screen does not
                // reload the balance.
                ActivityNavigator.startActivity(getActivity(), BalanceDetailFragment.class);
            }
        });
    }


    /**
     * Status 0 means not paid, 1 paid, 2 refund in progress; any other value clears the text and
     * keeps the current color. For status 1, a balanceMargin of 5000 becomes 5000/100f and shows
     * as 已缴纳50.00元.
     */
    private void updateStateText(MyApi.MyMarginInfo balanceInfo) {
        switch (balanceInfo.getData().getStatus()) {
            case 0:
                mState.setTextColor(getResources().getColor(R.color.dark_999999));
                mState.setText("未缴纳");
                break;
            case 1:
                mState.setTextColor(getResources().getColor(R.color.dark_999999));
                mState.setText("已缴纳"+(new DecimalFormat("0.00").format(balanceInfo.getData().getBalanceMargin()/100f))+"元");
                break;
            case 2:
                mState.setTextColor(getResources().getColor(R.color.dark_999999));
                mState.setText("退款中");
                break;
            default:
                mState.setText("");
                break;
        }
    }


    /**
     * Both the recharge and the deposit screens are started for a result with the shared
     * requestCode.
     */
    @OnClick({R.id.recharge, R.id.balance_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge:
                Analytics.onEvent(getActivity(),"我要充值-我的");
                ActivityNavigator.startFragmentForResult(this, RechargeFragment.class, requestCode);
                break;
            case R.id.balance_detail:
                ActivityNavigator.startFragmentForResult(this, DepositFragment.class, requestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled return or a result meant for another request
        // leaves the displayed values as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            loadBalance();
        }
    }
}
