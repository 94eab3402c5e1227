/*
 * Connects each view field of an OrderDetailFragment to the view with the matching id in the
 * layout, and clears those fields again on unbind. bind looks up each id with findRequiredView,
 * casts the view to the field's declared type and stores it on the target. The plug_layout and
 * post_comment views also get a click listener that forwards to the fragment's onClick. unbind
 * must only run after bind, and afterwards the fragment must not touch these fields, because each
 * one is left null.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * The type parameter lets the same binder serve OrderDetailFragment or any subclass of it, since
 * only fields and onClick declared on the base class are touched.
 */
public class OrderDetailFragment$$ViewBinder<T extends OrderDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the object views are searched in, usually the inflated root view, and the finder
   * knows how to search it. Order matters only for the shared local variable, which each pair of
   * lines overwrites before use.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent, so
    // the layout must contain every id listed here. The quoted text is only used in that error
    // message.
    view = finder.findRequiredView(source, R.id.coupon_tip, "field 'mCouponTip'");
    // castView casts to the field's type, taken from the assignment target, so a layout widget of
    // a different class fails here with the same descriptive text.
    target.mCouponTip = finder.castView(view, R.id.coupon_tip, "field 'mCouponTip'");
    view = finder.findRequiredView(source, R.id.coupon_tip_close, "field 'mCouponTipClose'");
    target.mCouponTipClose = finder.castView(view, R.id.coupon_tip_close, "field 'mCouponTipClose'");
    view = finder.findRequiredView(source, R.id.coupon_tip_layout, "field 'mCouponTipLayout'");
    target.mCouponTipLayout = finder.castView(view, R.id.coupon_tip_layout, "field 'mCouponTipLayout'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.record_name, "field 'mRecordName'");
    target.mRecordName = finder.castView(view, R.id.record_name, "field 'mRecordName'");
    view = finder.findRequiredView(source, R.id.pay_name, "field 'mPayName'");
    target.mPayName = finder.castView(view, R.id.pay_name, "field 'mPayName'");
    view = finder.findRequiredView(source, R.id.icon2, "field 'mIcon2'");
    target.mIcon2 = finder.castView(view, R.id.icon2, "field 'mIcon2'");
    view = finder.findRequiredView(source, R.id.area_name, "field 'mAreaName'");
    target.mAreaName = finder.castView(view, R.id.area_name, "field 'mAreaName'");
    view = finder.findRequiredView(source, R.id.park_no, "field 'mParkNo'");
    target.mParkNo = finder.castView(view, R.id.park_no, "field 'mParkNo'");
    view = finder.findRequiredView(source, R.id.icon3, "field 'mIcon3'");
    target.mIcon3 = finder.castView(view, R.id.icon3, "field 'mIcon3'");
    view = finder.findRequiredView(source, R.id.cost_name, "field 'mCostName'");
    target.mCostName = finder.castView(view, R.id.cost_name, "field 'mCostName'");
    view = finder.findRequiredView(source, R.id.cost_charger, "field 'mCostCharger'");
    target.mCostCharger = finder.castView(view, R.id.cost_charger, "field 'mCostCharger'");
    view = finder.findRequiredView(source, R.id.cost_server, "field 'mCostServer'");
    target.mCostServer = finder.castView(view, R.id.cost_server, "field 'mCostServer'");
    view = finder.findRequiredView(source, R.id.order_detail_cost, "field 'mOrderDetailCost'");
    target.mOrderDetailCost = finder.castView(view, R.id.order_detail_cost, "field 'mOrderDetailCost'");
    view = finder.findRequiredView(source, R.id.total_money, "field 'mTotalMoney'");
    target.mTotalMoney = finder.castView(view, R.id.total_money, "field 'mTotalMoney'");
    view = finder.findRequiredView(source, R.id.coupon_money, "field 'mCouponMoney'");
    target.mCouponMoney = finder.castView(view, R.id.coupon_money, "field 'mCouponMoney'");
    view = finder.findRequiredView(source, R.id.actual_money, "field 'mActualMoney'");
    target.mActualMoney = finder.castView(view, R.id.actual_money, "field 'mActualMoney'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mTextDetail'");
    target.mTextDetail = finder.castView(view, R.id.detail, "field 'mTextDetail'");
    view = finder.findRequiredView(source, R.id.coupon_money_layout, "field 'mCouponMoneyLayout'");
    target.mCouponMoneyLayout = finder.castView(view, R.id.coupon_money_layout, "field 'mCouponMoneyLayout'");
    view = finder.findRequiredView(source, R.id.actual_money_layout, "field 'mActualMoneyLayout'");
    target.mActualMoneyLayout = finder.castView(view, R.id.actual_money_layout, "field 'mActualMoneyLayout'");
    // mDivider is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    // The description names both the field and the method because this one lookup serves the field
    // assignment and the click listener below.
    view = finder.findRequiredView(source, R.id.plug_layout, "field 'mPlugLayout' and method 'onClick'");
    target.mPlugLayout = finder.castView(view, R.id.plug_layout, "field 'mPlugLayout'");
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not open the
    // comment page or the map twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same onClick, and the fragment tells them apart by the clicked
        // view's id.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.post_comment_layout, "field 'mPostCommentLayout'");
    target.mPostCommentLayout = finder.castView(view, R.id.post_comment_layout, "field 'mPostCommentLayout'");
    // Only post_comment gets a listener here, while its parent post_comment_layout does not, so
    // taps outside the inner view are not forwarded.
    view = finder.findRequiredView(source, R.id.post_comment, "field 'mPostComment' and method 'onClick'");
    target.mPostComment = finder.castView(view, R.id.post_comment, "field 'mPostComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.post_comment_icon, "field 'mPostCommentIcon'");
    target.mPostCommentIcon = finder.castView(view, R.id.post_comment_icon, "field 'mPostCommentIcon'");
    view = finder.findRequiredView(source, R.id.post_comment_text, "field 'mPostCommentText'");
    target.mPostCommentText = finder.castView(view, R.id.post_comment_text, "field 'mPostCommentText'");
    view = finder.findRequiredView(source, R.id.order_status_icon, "field 'mOrderStatusIcon'");
    target.mOrderStatusIcon = finder.castView(view, R.id.order_status_icon, "field 'mOrderStatusIcon'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'mOrderStatus'");
    target.mOrderStatus = finder.castView(view, R.id.order_status, "field 'mOrderStatus'");
    view = finder.findRequiredView(source, R.id.electricity, "field 'mElectricity'");
    target.mElectricity = finder.castView(view, R.id.electricity, "field 'mElectricity'");
  }

  /**
   * Clears the fields that bind set, so the fragment no longer points at views of a destroyed
   * layout. The listeners set in bind stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    // Any code that runs after unbind and reads these fields will get null, so callbacks arriving
    // late must not touch them.
    target.mCouponTip = null;
    target.mCouponTipClose = null;
    target.mCouponTipLayout = null;
    target.mIcon = null;
    target.mRecordName = null;
    target.mPayName = null;
    target.mIcon2 = null;
    target.mAreaName = null;
    target.mParkNo = null;
    target.mIcon3 = null;
    target.mCostName = null;
    target.mCostCharger = null;
    target.mCostServer = null;
    target.mOrderDetailCost = null;
    target.mTotalMoney = null;
    target.mCouponMoney = null;
    target.mActualMoney = null;
    target.mTextDetail = null;
    target.mCouponMoneyLayout = null;
    target.mActualMoneyLayout = null;
    target.mDivider = null;
    target.mPlugLayout = null;
    target.mPostCommentLayout = null;
    target.mPostComment = null;
    target.mPostCommentIcon = null;
    target.mPostCommentText = null;
    target.mOrderStatusIcon = null;
    target.mOrderStatus = null;
    target.mElectricity = null;
  }
}
