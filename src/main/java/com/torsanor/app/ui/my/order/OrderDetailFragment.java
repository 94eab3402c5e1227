/*
 * Shows one charging order in detail and lets the user comment on it or open its station on a map.
 * onCreate reads the order id and an Order object from the fragment arguments and starts
 * loadOrderDetail. That call fetches the detail on the io scheduler and delivers it on the
 * fragment's handler. There showOrder fills the bound views, and showContent replaces the loading
 * view shown by initViews. The order field keeps the object from the arguments; reloaded data goes
 * only into the views, while the comment and map clicks read the field. A comment page returning
 * RESULT_OK for request 111 triggers a fresh load.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.OrderFee;
import com.torsanor.app.order.OrderApi;
import com.torsanor.app.order.OrderStatusUtils;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.text.DecimalFormat;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are package-private so the binder in the same package can assign them. They are
     * null before bind and after unbind.
     */
    @Bind(R.id.post_comment)
    LinearLayout mPostComment;
    @Bind(R.id.coupon_tip)
    TextView mCouponTip;
    @Bind(R.id.coupon_tip_close)
    ImageView mCouponTipClose;
    @Bind(R.id.coupon_tip_layout)
    RelativeLayout mCouponTipLayout;
    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.record_name)
    TextView mRecordName;
    @Bind(R.id.pay_name)
    TextView mPayName;
    @Bind(R.id.icon2)
    ImageView mIcon2;
    @Bind(R.id.area_name)
    TextView mAreaName;
    @Bind(R.id.park_no)
    TextView mParkNo;
    @Bind(R.id.icon3)
    ImageView mIcon3;
    @Bind(R.id.cost_name)
    TextView mCostName;
    @Bind(R.id.cost_charger)
    TextView mCostCharger;
    @Bind(R.id.cost_server)
    TextView mCostServer;
    @Bind(R.id.order_detail_cost)
    LinearLayout mOrderDetailCost;
    @Bind(R.id.total_money)
    TextView mTotalMoney;
    @Bind(R.id.coupon_money)
    TextView mCouponMoney;
    @Bind(R.id.actual_money)
    TextView mActualMoney;
    @Bind(R.id.detail)
    TextView mTextDetail;
    @Bind(R.id.coupon_money_layout)
    RelativeLayout mCouponMoneyLayout;
    @Bind(R.id.actual_money_layout)
    RelativeLayout mActualMoneyLayout;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.plug_layout)
    RelativeLayout mPlugLayout;
    @Bind(R.id.post_comment_layout)
    FrameLayout mPostCommentLayout;
    @Bind(R.id.post_comment_icon)
    ImageView mPostCommentIcon;
    @Bind(R.id.post_comment_text)
    TextView mPostCommentText;
    @Bind(R.id.order_status_icon)
    ImageView mOrderStatusIcon;
    @Bind(R.id.order_status)
    TextView mOrderStatus;
    @Bind(R.id.electricity)
    TextView mElectricity;

    /**
     * Id sent with the detail request, read from the "orderId" argument.
     */
    private String orderId;

    /**
     * Order passed in the arguments under its class's simple name. It is handed to the comment
     * page and supplies the spot id for the map, and showOrder never replaces it.
     */
    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        orderId = getArguments().getString("orderId");
        order = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        // The request starts here, before onViewCreated, so the page is already loading while the
        // toolbar and loading view are set up.
        loadOrderDetail();
    }

    @Override
    protected String getPageName() {
        // Also used as the toolbar title in onViewCreated.
        return "充电订单详情";
    }

    public void loadOrderDetail() {
        // The subscription is registered through addSubscription. Failed requests are retried as
        // HttpHelper.shouldRetry decides, and results run on the fragment's handler so the views
        // are updated from that thread.
        addSubscription(ApiFactory.orderApi().getOrderDetail(orderId).subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry()).observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<OrderApi.OrderDetail>() {
                    @Override
                    public void call(OrderApi.OrderDetail orderDetail) {
                        // Three outcomes end in showContent: success with data fills the views
                        // first, success with null data shows the views unfilled, and a failure
                        // flag shows the server's message as a toast.
                        if (orderDetail.isSuccess()) {
                            if (orderDetail.getData() != null) {
                                showOrder(orderDetail.getData());
                                showContent();
                                return;
                            }
                        } else {
                            Toaster.showMessage(orderDetail.getMessage());
                        }
                        showContent();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached once the retry policy gives up on an error; the page still
                        // leaves the loading state.
                        Toaster.showMessage("此站点不存在或数据有延迟，请稍尝试！");
                        showContent();
                    }
                })
        );
    }

    /**
     * Amounts arrive in cents and are divided by 100 and formatted with "0.00". For example 1234
     * becomes 12.34 and then "￥12.34", and 5 becomes "￥0.05".
     */
    private void showOrder(Order order) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (order != null) {

            mOrderStatus.setText(OrderStatusUtils.getStatusText(order.getStatus()));
            // Status at or below zero selects the abnormal icon; every other status uses the
            // successful-payment icon.
            if (isAbnormalStatus(order.getStatus())) {
                mOrderStatusIcon.setImageResource(R.drawable.ic_order_abnormal);
            } else {
                mOrderStatusIcon.setImageResource(R.drawable.ic_order_successful_payment);
            }

            if (!TextUtils.isEmpty(order.getNoticeString())) {
                mCouponTipLayout.setVisibility(View.VISIBLE);
                mCouponTip.setText(order.getNoticeString());
                // The close button only hides the tip in the current view. A later showOrder with
                // a non-empty notice makes it visible again.
                mCouponTipClose.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCouponTipLayout.setVisibility(View.GONE);
                            }
                        }
                );
            } else {
                mCouponTipLayout.setVisibility(View.GONE);
            }

            // getOrderSpot is dereferenced without a check, so the detail response must carry a
            // spot.
            mRecordName.setText(order.getOrderSpot().getName());
            mPayName.setText(String.format("%s充电站", SpotUtils.getSpotTypeShortName(order.getOrderSpot().getSpotType())));
            mAreaName.setText(String.format("位置：%s", order.getOrderSpot().getAreaName()));
            // Falls back to fixed text when the park number is null or empty.
            mParkNo.setText(String.format("车位：%s",
                    (TextUtils.isEmpty(order.getOrderSpot().getParkNo())) ? "暂无车位信息" : order.getOrderSpot().getParkNo()));
            mCostCharger.setText(order.getOrderSpot().getChargeTempDesc());

            // Abnormal orders show "￥--" in a muted colour and hide the actual-paid row. Otherwise
            // the total shows the original amount and the actual row the paid amount.
            if (isAbnormalStatus(order.getStatus())) {
                mTotalMoney.setText("￥--");
                mTotalMoney.setTextColor(getResources().getColor(R.color.nearby_text));
                mActualMoneyLayout.setVisibility(View.GONE);
            } else {
                mTotalMoney.setText(String.format("￥%s", df.format(order.getOriginalAmount() / 100f)));
                mActualMoney.setText(String.format("￥%s", df.format(order.getAmount() / 100f)));
                mActualMoneyLayout.setVisibility(View.VISIBLE);
            }
            // The discount row appears only when getHasDiscount is exactly 1. A discount of 500
            // cents is shown as "-￥5.00".
            if (order.getHasDiscount() == 1) {
                mCouponMoneyLayout.setVisibility(View.VISIBLE);
                mCouponMoney.setText(String.format("-￥%s", df.format(order.getDiscount() / 100f)));
            } else {
                mCouponMoneyLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getChargelogDesc())) {
                mTextDetail.setText(order.getChargelogDesc());
            } else {
                // With no charge-log text, the divider is hidden as well as the text, so no line
                // is left without text after it.
                mDivider.setVisibility(View.GONE);
                mTextDetail.setVisibility(View.GONE);
            }
            // The comment area appears only for status 2000. An order already commented on
            // (isCommented 1) gets a disabled button with its icon hidden.
            if (2000 == order.getStatus()) {
                if (order.getIsCommented() == 1) {
                    mPostCommentIcon.setVisibility(View.GONE);
                    mPostCommentText.setSelected(false);
                    mPostCommentText.setText("已点评");
                    mPostComment.setEnabled(false);
                } else {
                    mPostCommentIcon.setVisibility(View.VISIBLE);
                    mPostCommentText.setSelected(true);
                    mPostCommentText.setText("发表点评");
                    mPostComment.setEnabled(true);
                }
                mPostCommentLayout.setVisibility(View.VISIBLE);
            } else {
                mPostCommentLayout.setVisibility(View.GONE);
            }


            List<OrderFee> orderFeeHistoryList = order.getOrderFees();
            // Only the first fee entry's description is shown; a null or empty list shows "--".
            if (orderFeeHistoryList != null && orderFeeHistoryList.size() > 0) {
                mElectricity.setText(orderFeeHistoryList.get(0).getNumberDesc());
            } else {
                mElectricity.setText("--");
            }
        }
    }

    /**
     * The page shows the loading view until loadOrderDetail, started in onCreate, answers.
     */
    private void initViews() {
        showLoading(false);
    }

    /**
     * For example 0 and -1 count as abnormal, while 2000 does not.
     */
    private boolean isAbnormalStatus(int status) {
        return status <= 0;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only provides layout params, and the caller adds
        // the view.
        return inflater.inflate(R.layout.content_my_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // The back arrow delegates to the activity's back handling, so any back logic there
        // applies here too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        initViews();

        // Cancels only the notification posted with tag "orderDetail" and id 10000; both must
        // match the values used when it was posted.
        NotificationManager nc = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nc.cancel("orderDetail", 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 must match the request code passed to startFragmentForResult in onClick. The reload
        // brings in the new comment state.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            //点评成功
            loadOrderDetail();
        }
    }

    @Override
    @OnClick({R.id.post_comment, R.id.plug_layout})
    public void onClick(View v) {

        // The order used in both branches is the one from the arguments. If it was missing, either
        // branch throws a NullPointerException.
        switch (v.getId()) {
            case R.id.post_comment:
                Bundle bundle = new Bundle();
                // Uses the same key that onCreate reads, so the comment page can read the order
                // the same way.
                bundle.putSerializable(Order.class.getSimpleName(), order);
                ActivityNavigator.startFragmentForResult(this, OrderPostCommentFragment.class, bundle, 111);
                break;
            case R.id.plug_layout:
                // Opens the map at the spot of the order passed in, not at any reloaded copy.
                AppNavigator.openSpotMap(this, order.getOrderSpot().getSpotId());
                break;
        }
    }
}
