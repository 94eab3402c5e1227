/*
 * Attaches each view field of a ChargingOrderItemFragment to the view with the matching resource
 * id in its inflated layout, and routes clicks on the stop-charging view to the fragment's
 * onClick. bind runs once per created view: it looks up each id as a required view and casts it to
 * the field's declared type, so a missing id or a wrong view type fails at bind time instead of on
 * first use. unbind clears exactly the fields that bind set, so the fragment stops holding views
 * after its view is gone.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * The type parameter lets the same binder fill any subclass of ChargingOrderItemFragment, since
 * the fields are reached through T and are package-visible on the base class.
 */
public class ChargingOrderItemFragment$$ViewBinder<T extends ChargingOrderItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each field gets its own view through
    // findRequiredView before the cast.
    View view;
    // findRequiredView fails with the quoted description if the layout has no charge_date view,
    // and castView reports the same description if the view is not the field's type.
    view = finder.findRequiredView(source, R.id.charge_date, "field 'mChargeDate'");
    target.mChargeDate = finder.castView(view, R.id.charge_date, "field 'mChargeDate'");
    view = finder.findRequiredView(source, R.id.charge_time_length, "field 'mChargeTimeLength'");
    target.mChargeTimeLength = finder.castView(view, R.id.charge_time_length, "field 'mChargeTimeLength'");
    view = finder.findRequiredView(source, R.id.charge_time_layout, "field 'mChargeTimeLayout'");
    target.mChargeTimeLayout = finder.castView(view, R.id.charge_time_layout, "field 'mChargeTimeLayout'");
    view = finder.findRequiredView(source, R.id.areaName, "field 'mAreaName'");
    target.mAreaName = finder.castView(view, R.id.areaName, "field 'mAreaName'");
    view = finder.findRequiredView(source, R.id.parkNo, "field 'mParkNo'");
    target.mParkNo = finder.castView(view, R.id.parkNo, "field 'mParkNo'");
    view = finder.findRequiredView(source, R.id.status_icon, "field 'mStatusIcon'");
    target.mStatusIcon = finder.castView(view, R.id.status_icon, "field 'mStatusIcon'");
    view = finder.findRequiredView(source, R.id.bg_status_icon, "field 'mBgStatusIcon'");
    target.mBgStatusIcon = finder.castView(view, R.id.bg_status_icon, "field 'mBgStatusIcon'");
    view = finder.findRequiredView(source, R.id.status_icon_layout, "field 'mStatusIconLayout'");
    target.mStatusIconLayout = finder.castView(view, R.id.status_icon_layout, "field 'mStatusIconLayout'");
    view = finder.findRequiredView(source, R.id.order_time_text, "field 'mOrderTimeText'");
    target.mOrderTimeText = finder.castView(view, R.id.order_time_text, "field 'mOrderTimeText'");
    view = finder.findRequiredView(source, R.id.status_text, "field 'mStatusText'");
    target.mStatusText = finder.castView(view, R.id.status_text, "field 'mStatusText'");
    view = finder.findRequiredView(source, R.id.charging_tips, "field 'mChargingTips'");
    target.mChargingTips = finder.castView(view, R.id.charging_tips, "field 'mChargingTips'");
    view = finder.findRequiredView(source, R.id.charging_tips2, "field 'mChargingTips2'");
    target.mChargingTips2 = finder.castView(view, R.id.charging_tips2, "field 'mChargingTips2'");
    // The description names both the field and the click method, because this one lookup feeds the
    // field cast and the click listener below.
    view = finder.findRequiredView(source, R.id.stopCharging, "field 'mStopCharging' and method 'onClick'");
    target.mStopCharging = finder.castView(view, R.id.stopCharging, "field 'mStopCharging'");
    // ButterKnife's DebouncingOnClickListener ignores a second click until the first has been
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick switches on the view id, so passing the clicked view lets the fragment tell this
        // button apart from other sources.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.unlockCode_tips, "field 'mUnlockCodeTips'");
    target.mUnlockCodeTips = finder.castView(view, R.id.unlockCode_tips, "field 'mUnlockCodeTips'");
    view = finder.findRequiredView(source, R.id.unlockCode_tips_layout, "field 'mUnlockCodeTipsLayout'");
    target.mUnlockCodeTipsLayout = finder.castView(view, R.id.unlockCode_tips_layout, "field 'mUnlockCodeTipsLayout'");
    view = finder.findRequiredView(source, R.id.charging_fee_layout, "field 'mChargingFeeLayout'");
    target.mChargingFeeLayout = finder.castView(view, R.id.charging_fee_layout, "field 'mChargingFeeLayout'");
    view = finder.findRequiredView(source, R.id.other_layout, "field 'mOtherLayout'");
    target.mOtherLayout = finder.castView(view, R.id.other_layout, "field 'mOtherLayout'");
    view = finder.findRequiredView(source, R.id.connect_out_icon, "field 'mConnectOutIcon'");
    target.mConnectOutIcon = finder.castView(view, R.id.connect_out_icon, "field 'mConnectOutIcon'");
    view = finder.findRequiredView(source, R.id.guide, "field 'mGuide'");
    target.mGuide = finder.castView(view, R.id.guide, "field 'mGuide'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.connect_out_layout, "field 'mConnectOutLayout'");
    target.mConnectOutLayout = finder.castView(view, R.id.connect_out_layout, "field 'mConnectOutLayout'");
    view = finder.findRequiredView(source, R.id.current_type, "field 'mCurrentType'");
    target.mCurrentType = finder.castView(view, R.id.current_type, "field 'mCurrentType'");
    view = finder.findRequiredView(source, R.id.no_wait_pay_layout, "field 'mNoWaitPayLayout'");
    target.mNoWaitPayLayout = finder.castView(view, R.id.no_wait_pay_layout, "field 'mNoWaitPayLayout'");
    view = finder.findRequiredView(source, R.id.wait_pay_money, "field 'mWaitPayMoney'");
    target.mWaitPayMoney = finder.castView(view, R.id.wait_pay_money, "field 'mWaitPayMoney'");
    view = finder.findRequiredView(source, R.id.wait_pay_layout, "field 'mWaitPayLayout'");
    target.mWaitPayLayout = finder.castView(view, R.id.wait_pay_layout, "field 'mWaitPayLayout'");
    view = finder.findRequiredView(source, R.id.wait_pay_tips, "field 'mWaitPayTips'");
    target.mWaitPayTips = finder.castView(view, R.id.wait_pay_tips, "field 'mWaitPayTips'");
    view = finder.findRequiredView(source, R.id.charging_name, "field 'mChargingName'");
    target.mChargingName = finder.castView(view, R.id.charging_name, "field 'mChargingName'");
    view = finder.findRequiredView(source, R.id.charging_desc, "field 'mChargingDesc'");
    target.mChargingDesc = finder.castView(view, R.id.charging_desc, "field 'mChargingDesc'");
    view = finder.findRequiredView(source, R.id.charging_money, "field 'mChargingMoney'");
    target.mChargingMoney = finder.castView(view, R.id.charging_money, "field 'mChargingMoney'");
    view = finder.findRequiredView(source, R.id.state_icon_charging, "field 'mStateIconCharging'");
    target.mStateIconCharging = finder.castView(view, R.id.state_icon_charging, "field 'mStateIconCharging'");
    view = finder.findRequiredView(source, R.id.state_icon_charging_prog, "field 'mStateIconChargingProg'");
    target.mStateIconChargingProg = finder.castView(view, R.id.state_icon_charging_prog, "field 'mStateIconChargingProg'");
  }

  /**
   * Only nulls the fields; the click listener set in bind stays on the view object itself.
   */
  @Override
  public void unbind(T target) {
    target.mChargeDate = null;
    target.mChargeTimeLength = null;
    target.mChargeTimeLayout = null;
    target.mAreaName = null;
    target.mParkNo = null;
    target.mStatusIcon = null;
    target.mBgStatusIcon = null;
    target.mStatusIconLayout = null;
    target.mOrderTimeText = null;
    target.mStatusText = null;
    target.mChargingTips = null;
    target.mChargingTips2 = null;
    target.mStopCharging = null;
    target.mUnlockCodeTips = null;
    target.mUnlockCodeTipsLayout = null;
    target.mChargingFeeLayout = null;
    target.mOtherLayout = null;
    target.mConnectOutIcon = null;
    target.mGuide = null;
    target.mPhone = null;
    target.mConnectOutLayout = null;
    target.mCurrentType = null;
    target.mNoWaitPayLayout = null;
    target.mWaitPayMoney = null;
    target.mWaitPayLayout = null;
    target.mWaitPayTips = null;
    target.mChargingName = null;
    target.mChargingDesc = null;
    target.mChargingMoney = null;
    target.mStateIconCharging = null;
    target.mStateIconChargingProg = null;
  }
}
