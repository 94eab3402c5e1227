/*
 * Shows one in-progress charging order as a page and keeps it current while the order moves
 * through its status codes. setOrder must be called first: it stores the order and starts three
 * streams, namely a one-second duration timer, a five-second bus post of event 209 with the order
 * id, and a server poll of realtime data every refreshTime seconds. It then binds the order's
 * fixed fields through the fragment handler. Each successful realtime response is cached in
 * realtimeInfo and passed to applyRealtimeInfo, which switches on order.getStatus() to choose a
 * layout, restart or stop streams, or open dialogs. onNotify, requestOrderPay and
 * onViewStateRestored replay that cached response after the status changes locally. The stop
 * button either asks the server to stop charging or, at status 800, opens PayFragment with request
 * code 112, whose OK result is handled in onActivityResult.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.OrderChargingInfo;
import com.torsanor.app.bean.OrderFee;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.order.OrderApi.OrderRealtimeInfo;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.charging.ChargingApi.ChargingPostInfo;
import com.torsanor.app.ui.charging.charger.ChargingDialogs;
import com.torsanor.app.ui.view.AlternateChargerAnimatorView;
import com.torsanor.app.ui.view.DirectChargerAnimatorView;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.HtmlUtils;
import com.torsanor.app.utils.SubscriptionUtils;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChargingOrderItemFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.charge_date)
    TextView mChargeDate;
    @Bind(R.id.charge_time_length)
    TextView mChargeTimeLength;
    @Bind(R.id.charge_time_layout)
    LinearLayout mChargeTimeLayout;
    @Bind(R.id.areaName)
    TextView mAreaName;
    @Bind(R.id.parkNo)
    TextView mParkNo;
    @Bind(R.id.status_icon)
    ImageView mStatusIcon;
    @Bind(R.id.bg_status_icon)
    ImageView mBgStatusIcon;
    @Bind(R.id.status_icon_layout)
    RelativeLayout mStatusIconLayout;
    @Bind(R.id.state_icon_charging)
    AlternateChargerAnimatorView mStateIconCharging;
    @Bind(R.id.state_icon_charging_prog)
    DirectChargerAnimatorView mStateIconChargingProg;
    @Bind(R.id.order_time_text)
    TextView mOrderTimeText;
    @Bind(R.id.status_text)
    TextView mStatusText;
    @Bind(R.id.charging_tips)
    TextView mChargingTips;
    @Bind(R.id.charging_tips2)
    TextView mChargingTips2;
    @Bind(R.id.charging_money)
    PriceTag mChargingMoney;

    /**
     * Set only by setOrder; every timer, poll and click handler reads this object, and status
     * changes are written into it in place.
     */
    private Order order;

    /**
     * Minimum elapsed charging time, 60 000 ms, before onClick offers the stop dialog instead of
     * the not-ready dialog.
     */
    private final long timeoutMillis = 60 * 1000;
    @Bind(R.id.stopCharging)
    TextView mStopCharging;
    @Bind(R.id.unlockCode_tips)
    TextView mUnlockCodeTips;
    @Bind(R.id.unlockCode_tips_layout)
    LinearLayout mUnlockCodeTipsLayout;
    @Bind(R.id.charging_fee_layout)
    LinearLayout mChargingFeeLayout;
    @Bind(R.id.other_layout)
    LinearLayout mOtherLayout;
    @Bind(R.id.connect_out_layout)
    LinearLayout mConnectOutLayout;
    @Bind(R.id.connect_out_icon)
    ImageView mConnectOutIcon;
    @Bind(R.id.guide)
    TextView mGuide;
    @Bind(R.id.phone)
    TextView mPhone;

    /**
     * The pattern puts the year on one line and month and day on the next, e.g. a ctime in March 2
     * would render as the year, a newline, then "03月02日".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年\nMM月dd日", Locale.CHINA);
    // 本地模拟的订单计时器
    private long curTime = 0;
    // 订单轮询器
    private Subscription pollSubscription;
    // 计费订单实时数据轮询器
    private Subscription realtimeSubscription;
    // 订单时长计时器
    private Subscription timerSubscription;
    /**
     * Keyed by dialog name so showTimeoutDialog can find and dismiss the dialog it opened earlier
     * before opening a new one.
     */
    private Map<String, DialogPlus> dialogs = new HashMap<>();
    @Bind(R.id.no_wait_pay_layout)
    RelativeLayout mNoWaitPayLayout;
    @Bind(R.id.wait_pay_money)
    TextView mWaitPayMoney;
    @Bind(R.id.wait_pay_layout)
    RelativeLayout mWaitPayLayout;
    @Bind(R.id.wait_pay_tips)
    TextView mWaitPayTips;
    @Bind(R.id.charging_name)
    TextView mChargingName;
    @Bind(R.id.charging_desc)
    TextView mChargingDesc;
    @Bind(R.id.current_type)
    TextView mCurrentType;

    /**
     * Last successful realtime response; replayed by onNotify, requestOrderPay and
     * onViewStateRestored, and set to null at status 2000 so later replays do nothing.
     */
    private OrderRealtimeInfo realtimeInfo;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charging_order_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the formatted service number underlined, while the click dialog offers the plain
        // service_phone string for copying.
        mPhone.setText(HtmlUtils.toUnderlinedSpanned(getString(R.string.service_phone_formatted)));
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingDialogs.showCopyableMessageDialog(getActivity(), getString(R.string.service_phone));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending runnable and message on the handler, including the
        // delayed wait-pay switch and the bus posts at status 2000, so none of them touch views
        // after they are unbound.
        getHandler().removeCallbacksAndMessages(null);
        // The timer and realtime poll are stopped here; pollSubscription is left to whatever
        // addSubscription registered it with.
        SubscriptionUtils.unsubscribeIfActive(realtimeSubscription);
        SubscriptionUtils.unsubscribeIfActive(timerSubscription);
        if (mStateIconCharging != null) {
            mStateIconCharging.stopAnimation();
        }
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "待处理订单";
    }

    /**
     * Handles only event 212, then always passes the event on to the base fragment.
     */
    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        switch (event.getCode()) {
            // Reacts only when the shared status info belongs to this page's order and its status
            // differs from the one held locally, so repeated events with the same status cause no
            // redraw.
            case 212: {
                OrderStatusInfo info = OrderManager.getInstance().getOrderStatusInfo();
                if (info != null
                        && order.getOrderId().equals(info.getOrderId())
                        && order.getStatus() != info.getStatus()) {
                    // Stops the five-second status poll before copying status, mtime and the
                    // calc-fee flag, so the layout chosen next reflects the new status.
                    SubscriptionUtils.unsubscribeIfActive(pollSubscription);
                    order.setStatus(info.getStatus());
                    order.setMtime(info.getMtime());
                    order.getChargingInfo().setCalcFeeIng(info.getCalcFeeIng());
                    // Reuses the cached realtime data with the updated status; if no response has
                    // arrived yet, realtimeInfo is null and applyRealtimeInfo does nothing.
                    getHandler().execute(new Runnable() {
                        @Override
                        public void run() {
                            applyRealtimeInfo(realtimeInfo);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
        super.onNotify(event);
    }

    /**
     * Fills the fields that depend only on the order, not on realtime data; applyRealtimeInfo
     * later overrides visibility of several of the same layouts.
     */
    private void bindOrderInfo(final Order order) {
        mAreaName.setText(order.getOrderSpot().getName());
        // An empty charger id is shown as the no-info placeholder instead of an empty label.
        mParkNo.setText(String.format("枪头：%s", TextUtils.isEmpty(order.getOrderSpot().getChargerId()) ? "暂无枪头信息" : order.getOrderSpot().getChargerId()));

        mChargingFeeLayout.setVisibility(View.VISIBLE);
        // The unlock-code row is shown only when the spot's showPinCode is exactly 1; any other
        // value hides it.
        if (1 == order.getOrderSpot().getShowPinCode()) {
            mUnlockCodeTipsLayout.setVisibility(View.VISIBLE);
            mUnlockCodeTips.setText(String.format("桩端解锁码：%s（用于网络异常时解锁桩端充电枪头）", order.getPinCode()));
        } else {
            mUnlockCodeTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订单Item对应的订单，并开始计时与轮询
     */
    public void setOrder(final Order order) {
        // A null order leaves the previous order, timers and polls untouched.
        if (order == null) {
            return;
        }

        this.order = order;

        // startTimer also unsubscribes, so this check only makes the order explicit: the old timer
        // stops before curTime is overwritten.
        if (!SubscriptionUtils.isNullOrUnsubscribed(timerSubscription)) {
            SubscriptionUtils.unsubscribeIfActive(timerSubscription);
        }

        // 从订单的当前时间开始计时
        curTime = order.getCurTime();
        startTimer();

        startStatusPolling();

        startRealtimePolling();

        // View binding goes through the fragment handler, like every other UI update in this
        // class: posted, as the pager calls this before the page's view is made.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                bindOrderInfo(order);
            }
        });
    }

    /**
     * Ticks on the fragment handler every second starting immediately; each tick formats curTime
     * minus startTime, then advances curTime by one.
     */
    private void startTimer() {
        SubscriptionUtils.unsubscribeIfActive(timerSubscription);
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // 订单开始时间戳
                        long startTime = order.getStartTime();

                        // The post-increment formats the old value first. Example: startTime 1000
                        // and curTime 1065 show a 65-second duration, and curTime becomes 1066.
                        CharSequence sb = FormatUtils.formatDuration(curTime++ - startTime);
                        String chargeTime = sb.toString();

                        // Compared after the increment, so with curTime equal to startTime the
                        // first tick shows a zero duration and still counts as charging.
                        boolean charging = curTime > startTime;

                        // Only status 200 writes to the status text and only 300 writes to the
                        // duration label; other statuses let the timer run without display.
                        if (charging) {
                            switch (order.getStatus()) {
                                case 200:
                                    mStatusText.setText(chargeTime);
                                    break;
                                case 300:
                                    mChargeTimeLength.setText(String.format("订单时长\n%s", chargeTime));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, HttpHelper.ignoreError());
        addSubscription(timerSubscription);
    }

    /**
     * Polls realtime data every refreshTime seconds from the order, starting at once; results are
     * handled on the fragment handler.
     */
    private void startRealtimePolling() {
        SubscriptionUtils.unsubscribeIfActive(realtimeSubscription);
        // A refreshTime of zero or less is passed straight to interval, so the period comes
        // entirely from the order object.
        realtimeSubscription = Observable.interval(0, order.getRefreshTime(), TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .switchMap(new Func1<Long, Observable<OrderRealtimeInfo>>() {
                    @Override
                    public Observable<OrderRealtimeInfo> call(Long aLong) {
                        return ApiFactory.orderApi().getOrderRealtimeInfo(order.getOrderId());
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<OrderRealtimeInfo>() {
                    @Override
                    public void call(OrderRealtimeInfo info) {
                        // Only successful responses are cached and applied; a failure message is
                        // logged and the previous realtimeInfo stays in place.
                        if (info.isSuccess()) {
                            realtimeInfo = info;
                            // Copies fees into the order because showWaitPayState later reads
                            // prices from order.getOrderFees(), not from the response.
                            order.setOrderFees(info.getData().getOrderFees());
                            applyRealtimeInfo(info);
                        } else {
                            LogUtils.debug(info.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An error ends this Rx stream, so realtime polling resumes only when
                        // startRealtimePolling is called again from setOrder.
                        LogUtils.error(e);
                        Toaster.showNetworkError();
                    }
                });
        addSubscription(realtimeSubscription);
    }

    /**
     * Null input is a no-op; otherwise prices and fee text are refreshed first, then the status
     * switch picks the layout and stream changes.
     */
    private void applyRealtimeInfo(OrderRealtimeInfo info) {
        if (info != null) {
            // Uses only the first fee entry; the price widget, name and description all come from
            // it.
            OrderFee fee = info.getData().getOrderFees().get(0);
            mChargingName.setText(fee.getName());

            // isfree 0 means priced: with cloud discount 1 both the original amount and its
            // description go to setPrices, otherwise only the charged amount is shown; any
            // non-zero isfree shows the free price.
            if (order.getIsfree() == 0) {
                if (1 == order.getHasCloudDiscount()) {//云调价
                    mChargingMoney.setPrices(null, fee.getOriginalAmount(),fee.getNumberDesc());
                } else {
                    mChargingMoney.setReal(fee.getAmount());
                }
            } else {
                mChargingMoney.showFreePrice();
            }
            mChargingDesc.setText(fee.getNumberDesc());
            mChargingTips.setText(order.getOrderSpot().getChargeTempDesc());

            // Statuses are grouped by the shared handling below; a status not listed leaves the
            // layout as it was.
            switch (order.getStatus()) {
                case -900:
                case -500:
                case -29:
                case -20:
                case -10:
                case -7:
                case -5:
                    // The guide text shown is the order's timeoutTip, and it appears only if the
                    // charging-post lookup for this charger succeeds.
                    loadGuideText(order.getOrderSpot().getChargerId(), order.getTimeoutTip());
                    showConnectOutState();
                    break;
                case -40:
                    // Opens a fresh timeout dialog on each call, replacing any earlier one stored
                    // under the same key.
                    showTimeoutDialog(order);
                    break;
                case -30:
                    showNoResponseDialog(order);
                    break;
                case 0:
                case 100:
                    // Same five-second bus post of event 209 as startStatusPolling, restarted here
                    // each time a status-0 or status-100 response is applied.
                    showChargingState();
                    SubscriptionUtils.unsubscribeIfActive(pollSubscription);
                    pollSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                            .onBackpressureDrop()
                            .subscribeOn(Schedulers.io())
                            .observeOn(HandlerScheduler.of(getHandler()))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    BusProvider.getBus().post(new ListItem(209, order.getOrderId()));
                                }
                            });
                    addSubscription(pollSubscription);
                    break;
                case 200:
                    // Restarts the timer from the server's curTime in the response, correcting any
                    // drift of the locally incremented clock.
                    if (!SubscriptionUtils.isNullOrUnsubscribed(timerSubscription)) {
                        SubscriptionUtils.unsubscribeIfActive(timerSubscription);
                    }
                    curTime = info.getData().getCurTime();
                    startTimer();
                    showChargingInfo(info.getData().getChargingInfo());
                    break;
                case 250:
                    showPowerOffState();
                    break;
                case 300:
                    // Marks status 300 as shown, which showWaitPayState checks to decide whether
                    // to show the bill-generating state before the pay layout.
                    lastShownStatus = 300;
                    SubscriptionUtils.unsubscribeIfActive(timerSubscription);
                    curTime = info.getData().getCurTime();
                    startTimer();
                    showCalcFeeState(info.getData().getChargingInfo());
                    break;
                case 800:
                case 1000:
                    // Both the realtime poll and the timer stop here, so the page stays on the
                    // wait-pay layout until the order is set again.
                    SubscriptionUtils.unsubscribeIfActive(realtimeSubscription);
                    SubscriptionUtils.unsubscribeIfActive(timerSubscription);
                    showWaitPayState(order, info.getData().getChargingInfo());
                    break;
                case 2000:
                    SubscriptionUtils.unsubscribeIfActive(realtimeSubscription);
                    SubscriptionUtils.unsubscribeIfActive(timerSubscription);
                    showWaitPayState(order, info.getData().getChargingInfo());
                    // Cleared so a later replay from onNotify, requestOrderPay or
                    // onViewStateRestored no longer redraws this finished order.
                    realtimeInfo = null;
                    // Posts events 216 and then 215 on the bus after 100 ms; onDestroyView removes
                    // this runnable if the view goes away first.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getBus().post(new ListItem(216));
                            BusProvider.getBus().post(new ListItem(215));
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 112 is the request code used when onClick opens PayFragment; only a RESULT_OK return is
        // handled.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // Disables the button before polling resumes, so it cannot be pressed again until a
            // later layout re-enables it.
            mStopCharging.setEnabled(false);
            startStatusPolling();
            ((ChargingOrderFragment) getParentFragment()).refresh();
            ((MyOrderFragment) getParentFragment().getParentFragment()).selectTab(2);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Redraws from the cached response once restored views exist; before the first response
        // arrives this does nothing.
        applyRealtimeInfo(realtimeInfo);
    }

    /**
     * 订单状态轮询
     */
    private void startStatusPolling() {
        // Replaces any running status poll, so only one five-second bus post runs per page.
        SubscriptionUtils.unsubscribeIfActive(pollSubscription);
        pollSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The bus post runs on the fragment handler, not the io scheduler;
                        // subscribeOn only affects where the interval itself starts.
                        BusProvider.getBus().post(new ListItem(209, order.getOrderId()));
                    }
                });
        addSubscription(pollSubscription);
    }

    /**
     * spotId here is the charger id from the order spot; the response body is not read, only its
     * success flag decides whether guideText is shown.
     */
    private void loadGuideText(String spotId, final String guideText) {
        // Retries follow HttpHelper.shouldRetry, and errors left after that are ignored, leaving
        // the guide text unchanged.
        addSubscription(ApiFactory.chargingApi().getChargingPostInfo(spotId, 2)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<ChargingPostInfo>() {
                    @Override
                    public void call(ChargingPostInfo chargingPostInfo) {
                        if (chargingPostInfo.isSuccess()) {
                            mGuide.setText(guideText);
                        }
                    }
                }, HttpHelper.ignoreError()));
    }

    /**
     * Switches the page to the connect-out view and hides the duration and current-type rows.
     */
    private void showConnectOutState() {
        mOtherLayout.setVisibility(View.GONE);
        mConnectOutLayout.setVisibility(View.VISIBLE);
        mChargeTimeLayout.setVisibility(View.GONE);
        mCurrentType.setVisibility(View.GONE);
    }

    private void showTimeoutDialog(final Order order) {
        // Dismisses a still-visible earlier dialog before replacing it, so at most one timeout
        // dialog stays tracked in the map.
        if (dialogs.containsKey("uiChargingTimeout")) {
            DialogPlus dialog = dialogs.get("uiChargingTimeout");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogs.remove("uiChargingTimeout");
        }
        // Stores whatever OrderDialogs.chargingNoResponse returns under the timeout key.
        dialogs.put("uiChargingTimeout", OrderDialogs.chargingNoResponse(getActivity(), order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("orderId", order.getOrderId());
                // Opens order details for this order, then switches the grandparent
                // MyOrderFragment to tab 0.
                ActivityNavigator.startActivityWithArgs(getActivity(), OrderDetailFragment.class, args);
                ((MyOrderFragment) getParentFragment().getParentFragment()).selectTab(0);
            }
        }));
    }

    /**
     * Stops the realtime poll and timer first, so no later response reapplies status -30 and
     * reopens the dialog.
     */
    private void showNoResponseDialog(final Order order) {
        SubscriptionUtils.unsubscribeIfActive(realtimeSubscription);
        SubscriptionUtils.unsubscribeIfActive(timerSubscription);

        // The button's enabled flag acts as a guard: the first call disables it and shows the
        // dialog, later calls do nothing until showChargingInfo enables it again.
        if (mStopCharging.isEnabled()) {
            mStopCharging.setEnabled(false);
            OrderDialogs.chargingNoResponse(getActivity(), order, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("orderId", order.getOrderId());
                    ActivityNavigator.startActivityWithArgs(getActivity(),
                            OrderDetailFragment.class, args);
                    ((ChargingOrderFragment) getParentFragment()).refresh();
                }
            });
        }
    }

    /**
     * Layout for statuses 0 and 100: a static icon over an animated background, with fee and stop
     * button hidden.
     */
    private void showChargingState() {
        mOtherLayout.setVisibility(View.VISIBLE);
        mConnectOutLayout.setVisibility(View.GONE);
        mStatusText.setText("开启充电中");
        mChargingTips.setText("请保持充电电缆的连接并耐心等待");
        mChargingTips2.setText("");
        mStatusIcon.setImageResource(R.drawable.bg_mine_order_details_animation4);
        Glide.with(this)
                .load(R.drawable.bg_mine_order_details_animation_gif)
                .into(mBgStatusIcon);
        mStatusIcon.setVisibility(View.VISIBLE);
        mBgStatusIcon.setVisibility(View.VISIBLE);
        mStateIconCharging.setVisibility(View.GONE);
        mStateIconChargingProg.setVisibility(View.GONE);
        mOrderTimeText.setVisibility(View.GONE);
        mChargeTimeLayout.setVisibility(View.GONE);
        mCurrentType.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the fee row and button taking up their space, so the
        // layout does not shift when they reappear.
        mChargingFeeLayout.setVisibility(View.INVISIBLE);
        mStopCharging.setVisibility(View.INVISIBLE);
    }

    /**
     * A null charging info leaves the layout unchanged.
     */
    private void showChargingInfo(OrderChargingInfo info) {
        if (info != null) {
            mOtherLayout.setVisibility(View.VISIBLE);
            mConnectOutLayout.setVisibility(View.GONE);
            // isDC 0 shows the alternating-current animation; any other value shows the
            // direct-current one with currentSoc as its progress.
            if (info.getIsDC() == 0) {
                mStateIconCharging.setVisibility(View.VISIBLE);
                mStateIconChargingProg.setVisibility(View.GONE);
            } else {
                mStateIconCharging.setVisibility(View.GONE);
                mStateIconChargingProg.setVisibility(View.VISIBLE);
                mStateIconChargingProg.setProgress(info.getCurrentSoc());
            }
            mStatusIcon.setVisibility(View.GONE);
            mBgStatusIcon.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.bg_mine_order_details_animation_gif)
                    .into(mBgStatusIcon);
            mChargeTimeLayout.setVisibility(View.GONE);
            mCurrentType.setVisibility(View.VISIBLE);
            mCurrentType.setText((info.getIsDC() == 0 ? "交流" : "直流"));
            mOrderTimeText.setVisibility(View.VISIBLE);
            mChargingFeeLayout.setVisibility(View.VISIBLE);
            mChargingTips.setText(order.getOrderSpot().getChargeTempDesc());
            // Re-enabling the button here also resets the guard that showNoResponseDialog relies
            // on.
            mStopCharging.setEnabled(true);
            mStopCharging.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout for status 250, also reached right after a successful stop request; the button stays
     * visible but disabled.
     */
    private void showPowerOffState() {
        mStatusText.setText("正在关闭电闸中...");
        mStatusIcon.setImageResource(R.drawable.bg_mine_order_details_animation);
        mStatusIcon.setVisibility(View.VISIBLE);
        mBgStatusIcon.setVisibility(View.GONE);
        mStateIconCharging.setVisibility(View.GONE);
        mStateIconChargingProg.setVisibility(View.GONE);
        mChargeTimeLayout.setVisibility(View.VISIBLE);
        mCurrentType.setVisibility(View.GONE);
        mChargingTips.setVisibility(View.GONE);
        mChargingTips2.setVisibility(View.GONE);
        mOrderTimeText.setVisibility(View.GONE);
        mStopCharging.setVisibility(View.VISIBLE);
        mStopCharging.setEnabled(false);
    }

    /**
     * Holds 300 once the bill-generating state has been shown, and stays 0 until then.
     */
    private int lastShownStatus;

    private void showCalcFeeState(OrderChargingInfo info) {
        // calcFeeIng 0 shows the parking-occupied text and icon; any other value shows the
        // bill-generating text and animation.
        if (info.getCalcFeeIng() == 0) {
            mStatusText.setText("车位占用中");
            mStatusIcon.setImageResource(R.drawable.bg_mine_order_details_park);
            mStatusIcon.setVisibility(View.VISIBLE);
            mBgStatusIcon.setVisibility(View.GONE);
            mStateIconCharging.setVisibility(View.GONE);
            mStateIconChargingProg.setVisibility(View.GONE);
            mOrderTimeText.setVisibility(View.GONE);
            mCurrentType.setVisibility(View.GONE);
            mChargingTips.setText("        该充电站服务费按时长计算，");
            mChargingTips2.setText("车辆驶离车位后您就可以支付订单了");
            mStopCharging.setVisibility(View.VISIBLE);
            mStopCharging.setEnabled(false);
        } else {
            mStatusText.setText("账单生成中...");
            mStatusIcon.setImageResource(R.drawable.bg_mine_order_details_animation);
            mStatusIcon.setVisibility(View.VISIBLE);
            mBgStatusIcon.setVisibility(View.GONE);
            mStateIconCharging.setVisibility(View.GONE);
            mStateIconChargingProg.setVisibility(View.GONE);
            mOrderTimeText.setVisibility(View.GONE);
            mChargeTimeLayout.setVisibility(View.GONE);
            mCurrentType.setVisibility(View.GONE);
            mChargingTips.setText("充电已完成，您可拔下电缆离开了");
            mChargingTips2.setText("");
            mStopCharging.setVisibility(View.VISIBLE);
            mStopCharging.setEnabled(false);
        }
    }

    /**
     * Shows the bill-generating state first only when the status is 300 and 300 has not been shown
     * yet; otherwise it goes straight to the pay layout.
     */
    private void showWaitPayState(final Order order, final OrderChargingInfo info) {
        /*
         * 先展示计费中的状态，延迟后再进入待支付状态，
         * 并标记已展示过，下次直接进入待支付逻辑
         */
        if (300 == order.getStatus()
                && 300 != lastShownStatus) {
            showCalcFeeState(info);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWaitPayState(order, info);
                    lastShownStatus = 300;
                }
            }, 1500);
        } else {
            // 停止计时器
            SubscriptionUtils.unsubscribeIfActive(timerSubscription);

            // Stopping the timer first keeps it from rewriting labels after the pay layout is
            // drawn.
            mCurrentType.setVisibility(View.GONE);
            mNoWaitPayLayout.setVisibility(View.GONE);
            mWaitPayLayout.setVisibility(View.VISIBLE);

            // amount is in cents and is divided by 100 before formatting. Example: 1234 becomes
            // "￥12.34", 5 becomes "￥0.05"; free orders show the free label.
            mWaitPayMoney.setText(this.order.getIsfree() == 0 ? "￥" + new DecimalFormat("0.00").format(this.order.getAmount() / 100f) : "免费");
            if (this.order.getIsfree() == 0) {
                if (1 == this.order.getHasCloudDiscount()) {//云调价
                    // Prices here come from the fees copied into the order by the realtime poll,
                    // so an order with no fees fails at get(0).
                    mChargingMoney.setOriginalPrice(order.getOrderFees().get(0).getOriginalAmount());
                    mChargingMoney.setRealPrice(order.getOrderFees().get(0).getAmount());
                } else {
                    mChargingMoney.setReal(order.getOrderFees().get(0).getAmount());
                }
            }

            mChargeTimeLayout.setVisibility(View.VISIBLE);
            // ctime is in seconds and is multiplied by 1000L as a long, so large timestamps do not
            // overflow int.
            mChargeDate.setText(dateFormat.format(new Date(this.order.getCtime() * 1000L)));
            mChargeDate.setVisibility(View.VISIBLE);
            mChargeTimeLength.setVisibility(View.GONE);

            // Any exception while reading the park status is printed and leaves the wait-pay tip
            // visibility as it was.
            try {
                switch (order.getOrderSpot().getParkStatus()) {
                    // Park status 70 shows the wait-pay tip; every other value hides it.
                    case 70:
                        mWaitPayTips.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mWaitPayTips.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mStopCharging.setVisibility(View.VISIBLE);
            // The same button now leads to payment; onClick tells the two roles apart by whether
            // the status is 800.
            mStopCharging.setText("我要支付");
            mStopCharging.setEnabled(true);

        }
    }

    /**
     * Shows a loading dialog and sends stopCharge for this order; the dialog is dismissed on both
     * success and error.
     */
    private void requestOrderPay() {
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.chargingApi().stopCharge(order.getOrderId())
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        dialog.dismiss();
                        if (!baseModel.isSuccess()) {
                            LogUtils.debug(baseModel.getMessage());
                        } else {
                            // 更新状态
                            order.setStatus(250);
                            // Sets status 250 locally and replays the cached response, which shows
                            // the power-off layout without waiting for the next poll; nothing is
                            // drawn if no response was cached.
                            getHandler().execute(new Runnable() {
                                @Override
                                public void run() {
                                    applyRealtimeInfo(realtimeInfo);
                                }
                            });
                        }
                        // Status polling restarts after any server response, successful or not,
                        // but not after a network error.
                        startStatusPolling();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network error the order status is not changed and polling is not
                        // restarted.
                        Toaster.showNetworkError();
                        dialog.dismiss();
                    }
                }));
    }

    @OnClick(R.id.stopCharging)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stopCharging:
                // At any status other than 800 the button requests a stop; at 800 it opens the pay
                // page.
                if (800 != order.getStatus()) {
                    long startTime = order.getStartTime();
                    long now = System.currentTimeMillis() / 1000;
                    // Elapsed seconds since start: the device clock is used unless it reads
                    // earlier than startTime, in which case the order's curTime is used instead.
                    long cast = now < startTime ? order.getCurTime() - order.getStartTime() : now - order.getStartTime();

                    // Example: startTime 1000 and now 1045 give 45 s, and 45 000 ms is not over 60
                    // 000, so the not-ready dialog shows; now 1090 gives 90 000 and the stop
                    // dialog opens.
                    if (cast * 1000 > timeoutMillis) {
                        OrderDialogs.stopCharging(getActivity(), new DialogListeners.DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                                requestOrderPay();
                            }
                        });
                    } else {
                        OrderDialogs.stopChargingNotReady(getActivity());
                    }
                } else {
                    //跳入支付页面
                    Bundle args = new Bundle();
                    args.putString("orderId", order.getOrderId());
                    args.putDouble("amount", order.getAmount());
                    // amount goes to PayFragment unconverted, still in the units stored on the
                    // order; the result arrives in onActivityResult with code 112.
                    ActivityNavigator.startFragmentForResult(this, PayFragment.class, args, 112);
                }
                break;
            default:

                break;
        }
    }
}
