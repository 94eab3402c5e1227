/*
 * loadMargin fetches the deposit state with retries. On success, showMargin stores it in margin
 * and redraws the state, amount, withdraw button and pay area; on failure, the base fragment's
 * error view is shown, and tapping it reloads. Paying chains two requests, the type 2 product list
 * and then a charge for its first product, and hands the channel's pay info to WXPayEntryActivity.
 * The outcome comes back through onActivityResult. A successful withdrawal, payment or
 * refund-again result sets RESULT_OK and reloads, so the screen always redraws from the server's
 * state.
 */
package com.torsanor.app.ui.my.deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.MarginInfo;
import com.torsanor.app.pay.wxapi.WXPayEntryActivity;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.DecimalFormat;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The deposit (保证金): its state and amount from /pingpp/myMargin, the rules, the history
 * (DepositDetailFragment), paying it when unpaid (the deposit product, type 2, charged as
 * RechargeFragment charges a top-up) and withdrawing a paid deposit. The caller gets RESULT_OK
 * after the deposit was paid or a withdrawal was requested. A refund that failed shows its reason
 * (RefundsFailReasonsFragment), whose button requests the refund again.
 */
public class DepositFragment extends BaseFragment {

    /**
     * Request code given to the failure dialog through setTargetFragment. onActivityResult reloads
     * when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_REFUND_AGAIN = 1;
    /**
     * Lets showMargin find a dialog that is already shown, so repeated reloads do not stack a
     * second one.
     */
    private static final String TAG_FAIL_REASON = "refunds_fail_reasons";

    private TextView mState;
    private TextView mAmount;
    private TextView mWithdraw;
    private View mPay;
    /**
     * The last state shown. It is null until the first successful load, and withdraw does nothing
     * while it is null.
     */
    private MarginInfo margin;

    @Override
    protected String getPageName() {
        return "保证金";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_deposit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The "明细" text view is inflated against the toolbar without attaching, so its params are
        // Toolbar.LayoutParams and can take END gravity.
        TextView detail = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, toolbar, false);
        detail.setText("明细");
        ((Toolbar.LayoutParams) detail.getLayoutParams()).gravity = Gravity.END;
        toolbar.addView(detail);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startFragment(DepositFragment.this, DepositDetailFragment.class);
            }
        });

        mState = (TextView) view.findViewById(R.id.state);
        mAmount = (TextView) view.findViewById(R.id.amount);
        mWithdraw = (TextView) view.findViewById(R.id.withdraw);
        mPay = view.findViewById(R.id.pay_layout);
        // The channel names "wx" and "alipay" go both to createCharge and to WXPayEntryActivity.
        // pay() also branches on "alipay" when picking the pay info.
        view.findViewById(R.id.pay_way_wx).setOnClickListener(v -> pay("wx"));
        view.findViewById(R.id.pay_way_zfb).setOnClickListener(v -> pay("alipay"));
        view.findViewById(R.id.rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepositRulesDialog.showRules(getActivity());
            }
        });
        mWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        // Stays disabled until showMargin sees a paid status.
        mWithdraw.setEnabled(false);
        // Tapping the error view retries the same load.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMargin();
            }
        });
        loadMargin();
    }

    private void loadMargin() {
        showLoading(false);
        addSubscription(ApiFactory.myApi().getMyMargin()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MyMarginInfo>() {
                    @Override
                    public void call(MyApi.MyMarginInfo info) {
                        // A successful answer without data is treated like a refused one: its
                        // message is toasted and the error view is shown.
                        if (info.isSuccess() && info.getData() != null) {
                            showMargin(info.getData());
                            showContent();
                        } else {
                            Toaster.showMessage(info.getMessage());
                            showError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        showError();
                    }
                }));
    }

    /**
     * Status 0 not paid, 1 paid (balanceMargin in cents), 2 being refunded; only a paid deposit can
     * be withdrawn.
     */
    private void showMargin(MarginInfo margin) {
        this.margin = margin;
        // balanceMargin is in cents and is divided by 100 as a float, then formatted with two
        // decimals. For example, 10000 gives "100.00" and 1 gives "0.01".
        String amount = new DecimalFormat("0.00").format(margin.getBalanceMargin() / 100f);
        switch (margin.getStatus()) {
            case 1:
                mState.setText("已缴纳");
                break;
            case 2:
                mState.setText("退款中");
                break;
            // Any status other than 1 or 2 reads as unpaid. The pay area below, however, shows
            // only for exactly 0.
            default:
                mState.setText("未缴纳");
                break;
        }
        mAmount.setText("￥" + amount);
        mWithdraw.setEnabled(margin.getStatus() == 1);
        mPay.setVisibility(margin.getStatus() == 0 ? View.VISIBLE : View.GONE);
        // The tag check keeps a reload, such as the one after onActivityResult, from opening a
        // second dialog while the first is still showing.
        if (!TextUtils.isEmpty(margin.getFailReason())
                && getFragmentManager().findFragmentByTag(TAG_FAIL_REASON) == null) {
            RefundsFailReasonsFragment dialog = new RefundsFailReasonsFragment();
            Bundle args = new Bundle();
            args.putString("content", margin.getFailReason());
            dialog.setArguments(args);
            // Targeting this fragment lets the dialog report back to onActivityResult under
            // REQUEST_REFUND_AGAIN.
            dialog.setTargetFragment(this, REQUEST_REFUND_AGAIN);
            dialog.show(getFragmentManager(), TAG_FAIL_REASON);
        }
    }

    /**
     * The refund was requested again from the failure dialog, or the deposit was paid
     * (WXPayEntryActivity answers under 199): the deposit's new state is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A payment counts only with a "success" pay_result extra. A null intent or any other
        // value is ignored, even with RESULT_OK.
        boolean paid = requestCode == 199 && data != null && "success".equals(data.getStringExtra("pay_result"));
        if ((requestCode == REQUEST_REFUND_AGAIN || paid) && resultCode == Activity.RESULT_OK) {
            // The result is set before reloading, so the caller learns of the change even if the
            // reload then fails.
            getActivity().setResult(Activity.RESULT_OK);
            loadMargin();
        }
    }

    /** Charges the deposit product (type 2) on the channel and hands its pay info to WXPayEntryActivity. */
    private void pay(String payWay) {
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // Only the first product of type 2 is charged. If that list answer has no data or is
        // empty, the exception raised inside flatMap reaches the error callback below.
        addSubscription(ApiFactory.myApi().getProductList("2")
                .flatMap(products -> ApiFactory.myApi().createCharge(products.getData().get(0).getId(), payWay))
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(response -> {
                    dialog.dismiss();
                    if (response.isSuccess()) {
                        // Alipay takes the single payString entry of the pay info. WeChat takes
                        // the whole pay-info map serialised to JSON with the app's Gson.
                        WXPayEntryActivity.start(this, payWay.equals("alipay")
                                ? response.getData().getPayInfo().get("payString")
                                : App.getGson().toJson(response.getData().getPayInfo()), payWay);
                    } else {
                        Toaster.showMessage(response.getMessage());
                    }
                }, throwable -> {
                    dialog.dismiss();
                    LogUtils.error(throwable);
                    Toaster.showNetworkError();
                }));
    }

    private void withdraw() {
        // Repeats the button's enabled rule: nothing happens before a load, or unless the deposit
        // is paid.
        if (margin == null || margin.getStatus() != 1) {
            return;
        }
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi().withdraw()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel result) {
                        dialog.dismiss();
                        if (result.isSuccess()) {
                            // The caller gets RESULT_OK, and the reload shows whatever status the
                            // server now reports.
                            getActivity().setResult(Activity.RESULT_OK);
                            loadMargin();
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The progress dialog is closed on errors too. The state on screen is left
                        // unchanged until a reload.
                        dialog.dismiss();
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }
}
