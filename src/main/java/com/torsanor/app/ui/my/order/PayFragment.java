/*
 * Drives the payment step for one order. onCreate reads the order id and amount from the arguments
 * and requests the user's balance, and onViewCreated fills in the order number and totals. The
 * user then picks balance, bloc or a channel ("wx" or "alipay") and optionally a coupon.
 * Confirming creates a payment charge: an empty pay info map ends the screen as paid; otherwise
 * the pay info goes to WXPayEntryActivity, and a "success" result calls changeOrderStatus before
 * finishing with RESULT_OK. The fields balance, amount, blocUser and coupon carry state between
 * these callbacks.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ActualPriceBean;
import com.torsanor.app.bean.Balance;
import com.torsanor.app.bean.CouponBean;
import com.torsanor.app.order.OrderApi;
import com.torsanor.app.pay.wxapi.WXPayEntryActivity;
import com.torsanor.app.rx.BeanTransformer;
import com.torsanor.app.rx.SchedulerTransformer;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PayFragment extends ListFragment<OrderApi.OrderDetail> implements View.OnClickListener {

    /**
     * Order to pay, from the "orderId" argument. It is sent with the coupon, price, charge and
     * status requests.
     */
    private String orderId;

    /**
     * Account balance from the last successful balance response, kept in the same units as amount.
     * It is compared with amount, and later with the coupon price, to enable rbPayBalance.
     */
    private double balance;

    /**
     * Order total from the "amount" argument, displayed as amount / 100, so 1250 shows as "12.50".
     */
    private double amount;

    @Bind(R.id.tv_order_id)
    TextView tvOrderId;
    @Bind(R.id.tv_total_money)
    TextView tvTotalMoney;
    @Bind(R.id.rb_pay_bloc)
    RadioButton rbPayBloc;
    @Bind(R.id.rb_pay_balance)
    RadioButton rbPayBalance;
    @Bind(R.id.rb_pay_way_wx)
    RadioButton rbPayWayWx;
    @Bind(R.id.rb_pay_way_zfb)
    RadioButton rbPayWayZfb;
    @Bind(R.id.tv_account_preferential)
    TextView tvAccountPreferential;
    @Bind(R.id.ll_account_preferential_layout)
    LinearLayout llAccountPreferentialLayout;
    @Bind(R.id.tv_coupon_money)
    TextView tvCouponMoney;
    @Bind(R.id.ll_coupon_money_layout)
    LinearLayout llCouponMoneyLayout;
    @Bind(R.id.ll_preferential)
    LinearLayout llPreferential;
    @Bind(R.id.tv_real_pay)
    TextView tvRealPay;
    @Bind(R.id.ll_confirm_pay)
    LinearLayout llConfirmPay;

    /**
     * Always shows two decimals: 12.5 formats as "12.50" and 3 as "3.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Read from the account info in onViewCreated. When true it shows rbPayBloc and pre-checks
     * rbPayBalance, and it keeps the balance and coupon updates from checking rbPayWayWx or
     * rbPayBalance.
     */
    private boolean blocUser;

    /**
     * Coupon returned by CouponSelectFragment, null until one is picked. Its id, or null, goes to
     * the coupon selector and the charge, and a picked coupon's id goes to the price request.
     */
    private CouponBean coupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        Bundle bundle = getArguments();
        // The arguments must hold "orderId" and "amount"; a missing amount reads as 0.0.
        orderId = bundle.getString("orderId");
        amount = bundle.getDouble("amount");
        // The balance request starts here, before onViewCreated binds the views, and its success
        // path writes to those views.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "支付订单";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackClick(v);
            }
        });

        tvOrderId.setText(getString(R.string.order_num, orderId));
        String total = priceFormat.format(amount / 100);
        tvTotalMoney.setText(total);
        // Until a coupon price arrives, the real pay amount equals the total.
        tvRealPay.setText(total);
        blocUser = App.getAccountUser().getAccountInfo().isBloc();
        rbPayBloc.setVisibility(blocUser ? View.VISIBLE : View.GONE);
        // Bloc users start with balance checked. Other users get a default only in updateBalance,
        // where a short balance preselects "wx".
        rbPayBalance.setChecked(blocUser);
    }

    void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void showEmptyView(boolean reload) {
        // Replaces the base empty state's icon and tip text with this page's own; emptyView comes
        // from the base class.
        super.showEmptyView(reload);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无相关内容");
    }

    @Override
    public void loadData(LoadType loadType) {
        super.loadData(loadType);
        // The loader stays up until onBalanceLoaded or the error handler dismisses it.
        BaseDialog pd = BaseDialog.create(getActivity()).show();
        Observable<MyApi.MyBalance> observable =
                ApiFactory.myApi()
                        .getUserBalance()
                        .retry(HttpHelper.shouldRetry())
                        .compose(new SchedulerTransformer());
        addSubscription(observable
                .subscribe(myBalance -> onBalanceLoaded(pd, myBalance), throwable -> {
                    LogUtils.logError(throwable);
                    pd.dismiss();
                    Toaster.showDefaultError();
                }));
    }

    @Override
    protected boolean isDataLoaded() {
        // Always reports the data as loaded, since this page has no list data of its own.
        return true;
    }

    /**
     * The balance failed to load: the loader closes and a generic error shows.
     */
    static void showPayError(BaseDialog loader, Throwable throwable) {
        LogUtils.logError(throwable);
        loader.dismiss();
        Toaster.showDefaultError();
    }

    /**
     * The payment charge could not be created.
     */
    static void showChargeError(com.orhanobut.dialogplus.DialogPlus dialog, Throwable throwable) {
        dialog.dismiss();
        Toaster.showDefaultError();
    }

    /**
     * The coupon price could not be fetched: only the loader closes; the shown price stays.
     */
    static void showFailure(BaseDialog loader, Throwable throwable) {
        loader.dismiss();
    }

    /**
     * A failed response still dismisses the loader, then shows the server message and leaves
     * balance and the pay options untouched.
     */
    void onBalanceLoaded(BaseDialog pd, MyApi.MyBalance balance) {
        pd.dismiss();
        if (balance.isSuccess()) {
            updateBalance(balance.getData());
        } else {
            Toaster.showMessage(balance.getMessage());
        }
    }

    private void updateBalance(Balance data) {
        this.balance = data.getAmount();
        rbPayBalance.setText(buildBalanceLabel(this.balance));
        // Balance is usable only when it covers the whole total: with amount 5000, a balance of
        // 5000 enables it and 4999 disables it.
        boolean balanceCheckable = this.balance >= amount;
        rbPayBalance.setEnabled(balanceCheckable);
        // A non-bloc user whose balance is short gets "wx" preselected, so confirmPay has a
        // channel. In every other case rbPayWayWx is unchecked.
        rbPayWayWx.setChecked(!blocUser && !balanceCheckable);
        // 更新优惠描述
        tvAccountPreferential.setText(String.format("￥%s", data.getDiscountRate()));
    }

    private SpannableString buildBalanceLabel(double balance) {
        // The label has two lines: a four-character pay type, then a newline and the remaining
        // balance text from R.string.remain_balance.
        String labelText = "余额支付\n" +
                getString(R.string.remain_balance, priceFormat.format(balance / 100));
        SpannableString spLabel = new SpannableString(labelText);

        TextAppearanceSpan typeSpan = new TextAppearanceSpan(getContext(), R.style.pay_type);
        TextAppearanceSpan remainAmountSpan =
                new TextAppearanceSpan(getContext(), R.style.pay_balance_remaining);

        // Offsets 0 to 4 style the four-character prefix, and 4 to the end cover the newline and
        // the balance line. Changing the prefix text therefore means changing these offsets too.
        spLabel.setSpan(typeSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spLabel.setSpan(remainAmountSpan, 4, labelText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spLabel;
    }

    @OnClick({R.id.tv_coupon_money, R.id.tv_account_preferential, R.id.ll_confirm_pay})
    @Override public void onClick(View v) {
        // One handler serves the three views wired in the binder, told apart by id.
        switch (v.getId()) {
            case R.id.tv_coupon_money:
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("KEY_COUPON_ID", coupon == null ? null : coupon.getId());
                // Request code 101 is matched in onActivityResult to read the chosen coupon. The
                // selector gets the current coupon id, or null when none is picked.
                ActivityNavigator.startFragmentForResult(this, CouponSelectFragment.class, bundle, 101);
                break;
            case R.id.tv_account_preferential:
                ActivityNavigator.startFragment(this, AccountDescFragment.class);
                break;
            case R.id.ll_confirm_pay:
                confirmPay();
                break;
        }
    }

    private void confirmPay() {
        String payChannel;
        // The channel is null when neither channel button is checked, and it is then sent as null.
        if (rbPayWayWx.isChecked()) {
            payChannel = "wx";
        } else if (rbPayWayZfb.isChecked()) {
            payChannel = "alipay";
        } else {
            payChannel = null;
        }

        boolean usingBalance = rbPayBalance.isChecked();
        boolean usingBloc = rbPayBloc.isChecked();
        String couponId = coupon == null ? null : coupon.getId();
        // The inner dialog is taken out of the BaseDialog so both callbacks can dismiss it
        // directly.
        final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // The balance and bloc choices travel as 1 or 0 flags beside the channel and coupon id.
        // The call runs on the io scheduler, and its result comes back on the fragment's handler.
        addSubscription(ApiFactory.myApi()
                .createPaymentCharge(orderId, payChannel, usingBalance ? 1 : 0, usingBloc ? 1 : 0,
                        couponId)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(response -> onPaymentCreated(dialog, payChannel, response),
                        throwable -> {
                            // Runs once the retries allowed by HttpHelper.shouldRetry are used up;
                            // it closes the loader and shows the default error.
                            dialog.dismiss();
                            Toaster.showDefaultError();
                        }));
    }

    void onPaymentCreated(com.orhanobut.dialogplus.DialogPlus dialog, String payChannel,
            MyApi.PaymentChargeCreateResponse response) {
        dialog.dismiss();
        if (response.isSuccess()) {
            MyApi.PaymentChargeCreateResponse.Data data = response.getData();
            // A successful response without data stops here with no message, and the screen stays
            // open.
            if (data == null) {
                return;
            }
            Map<String, String> payInfo = data.getPayInfo();
            if (payInfo == null || payInfo.size() == 0) {
                // Nothing left to pay through a third-party channel
                Toaster.showMessage(TextUtils.isEmpty(response.getMessage()) ? "支付成功" : response.getMessage());
                // RESULT_OK tells the caller the order is paid, the same result the status path in
                // onPayResultLoaded returns.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return;
            }
            // Alipay gets only the "payString" entry of the pay info. Any other channel, including
            // null, gets the whole map serialized to JSON by the app's Gson.
            String cargo = "alipay".equals(payChannel) ? response.getData().getPayInfo().get("payString")
                    : App.getGson().toJson(response.getData().getPayInfo());
            // Receives the cargo and channel. This fragment itself acts only on results with
            // request codes 199 and 101.
            WXPayEntryActivity.start(this, cargo, payChannel);
        } else {
            Toaster.showMessage(response.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 199, the "pay_result" extra picks the toast text. "success" also leads on to
        // queryPayResult, while "cancel", "fail" and "invalid" only replace the message. A null or
        // unknown result keeps the "error_msg" extra as the text.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            boolean queryResult = false;
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            if (result != null) {
                switch (result) {
                    case "cancel":
                        queryResult = false;
                        errorMsg = getString(R.string.charge_cancel);
                        break;
                    case "success":
                        queryResult = true;
                        errorMsg = getString(R.string.charge_success);
                        break;
                    case "fail":
                        queryResult = false;
                        errorMsg = getString(R.string.charge_fail);
                        break;
                    case "invalid":
                        queryResult = false;
                        errorMsg = getString(R.string.charge_invalid);
                        break;
                }
            }
            if (queryResult) {
                queryPayResult();
            }
            // The toast shows in every case, including while the status request is running.
            Toaster.showMessage(errorMsg);
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The coupon from the "couponData" extra replaces any earlier choice, and its discount
            // amount is shown at once.
            coupon = (CouponBean) data.getSerializableExtra("couponData");
            tvCouponMoney.setText(String.format("￥%s", coupon.getDiscountAmount()));
            // The real pay amount changes only once the server returns the price for this coupon.
            fetchActualPrice();
        }
    }

    private void fetchActualPrice() {
        BaseDialog pd = BaseDialog.create(getActivity()).show();
        // The request carries the account user id, the order id and the chosen coupon id.
        Observable<ActualPriceBean> model = ApiFactory.orderApiSecondary().getActualPrice(
                App.getAccountUser().getId(), orderId, coupon.getId()).retry(
                HttpHelper.shouldRetry()).compose(new BeanTransformer());
        // On failure only the loader closes, and the earlier real pay text and balance state stay
        // as they were.
        model.subscribe(bean -> onActualPriceLoaded(pd, bean), throwable -> pd.dismiss());
    }

    void onActualPriceLoaded(BaseDialog pd, ActualPriceBean abean) {
        tvRealPay.setText(priceFormat.format(abean.getActualPrice() / 100f));
        // Balance is now weighed against the coupon price instead of the order total. With a
        // balance of 3000, a price drop from 5000 to 2800 enables balance.
        boolean balanceCheckable = balance >= abean.getActualPrice();
        rbPayBalance.setEnabled(balanceCheckable);
        // Non-bloc users get balance checked when it covers the new price and unchecked when it
        // does not. Bloc users keep their current choice.
        if (!blocUser) rbPayBalance.setChecked(balanceCheckable);
        pd.dismiss();
    }


    private void queryPayResult() {
        BaseDialog pd = BaseDialog.create(getActivity()).show();
        // Runs only after a "success" result: it updates the order status on the server before the
        // screen closes.
        addSubscription(ApiFactory.orderApi().changeOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(model -> onPayResultLoaded(pd, model), error -> onPayResultError(pd, error)));
    }


    /**
     * Any status response, whatever its content, ends the screen with RESULT_OK.
     */
    void onPayResultLoaded(BaseDialog pd, BaseModel ignored) {
        pd.dismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * A failed status update also finishes with RESULT_OK, because the channel had already
     * reported "success" when this runs.
     */
    void onPayResultError(BaseDialog pd, Throwable error) {
        pd.dismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
