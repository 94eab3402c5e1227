/*
 * Looks up each view the fragment declares with @Bind in a layout source, casts it to the field's
 * type and stores it in that field. Six buttons also get a listener that sends their clicks to the
 * fragment's single onClick method. unbind later nulls the same fields. bind must run once the
 * layout exists and before the fragment reads any of these fields; after unbind, the fields are
 * null again.
 */
package com.torsanor.app.ui.charging.charger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * The type bound lets one binder serve ChargerInfoFragment and any subclass, because every write
 * goes through the package-visible fields of T.
 */
public class ChargerInfoFragment$$ViewBinder<T extends ChargerInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then castView, so a missing id or a view of the
   * wrong type fails here with the quoted description. It does not surface later as a null or a
   * ClassCastException in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.company, "field 'mCompany'");
    target.mCompany = finder.castView(view, R.id.company, "field 'mCompany'");
    view = finder.findRequiredView(source, R.id.text_position, "field 'mTextPosition'");
    target.mTextPosition = finder.castView(view, R.id.text_position, "field 'mTextPosition'");
    view = finder.findRequiredView(source, R.id.text_speed, "field 'mTextSpeed'");
    target.mTextSpeed = finder.castView(view, R.id.text_speed, "field 'mTextSpeed'");
    view = finder.findRequiredView(source, R.id.text_operator, "field 'mTextOperator'");
    target.mTextOperator = finder.castView(view, R.id.text_operator, "field 'mTextOperator'");
    // mDivider, mLayoutDiscount and mInfoLayout are declared as plain View, so the found view is
    // assigned with no cast step.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.text_parking, "field 'mTextParking'");
    target.mTextParking = finder.castView(view, R.id.text_parking, "field 'mTextParking'");
    view = finder.findRequiredView(source, R.id.text_plug, "field 'mTextPlug'");
    target.mTextPlug = finder.castView(view, R.id.text_plug, "field 'mTextPlug'");
    view = finder.findRequiredView(source, R.id.layout_plug, "field 'mLayoutPlug'");
    target.mLayoutPlug = finder.castView(view, R.id.layout_plug, "field 'mLayoutPlug'");
    view = finder.findRequiredView(source, R.id.text_toll, "field 'mTextToll'");
    target.mTextToll = finder.castView(view, R.id.text_toll, "field 'mTextToll'");
    view = finder.findRequiredView(source, R.id.text_pay, "field 'mTextPay'");
    target.mTextPay = finder.castView(view, R.id.text_pay, "field 'mTextPay'");
    view = finder.findRequiredView(source, R.id.layout_payment, "field 'mLayoutPayment'");
    target.mLayoutPayment = finder.castView(view, R.id.layout_payment, "field 'mLayoutPayment'");
    // The description names both the field and the onClick method, because this view is needed for
    // the field and also as a click source.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    // DebouncingOnClickListener collapses rapid repeated taps, so one burst of clicks reaches the
    // fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // All six listened buttons share one handler, so onClick must switch on the view id to
        // tell them apart.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_charge_hint, "field 'mTextChargeHint'");
    target.mTextChargeHint = finder.castView(view, R.id.text_charge_hint, "field 'mTextChargeHint'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.btn_unlock, "field 'mBtnUnlock' and method 'onClick'");
    target.mBtnUnlock = finder.castView(view, R.id.btn_unlock, "field 'mBtnUnlock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_charge, "field 'mBtnCharge' and method 'onClick'");
    target.mBtnCharge = finder.castView(view, R.id.btn_charge, "field 'mBtnCharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_service, "field 'mBtnService' and method 'onClick'");
    target.mBtnService = finder.castView(view, R.id.btn_service, "field 'mBtnService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order, "field 'mBtnOrder' and method 'onClick'");
    target.mBtnOrder = finder.castView(view, R.id.btn_order, "field 'mBtnOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_call_move, "field 'mBtnCallMove' and method 'onClick'");
    target.mBtnCallMove = finder.castView(view, R.id.btn_call_move, "field 'mBtnCallMove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_fixing is bound as a field only and gets no listener, so it never reaches onClick.
    view = finder.findRequiredView(source, R.id.btn_fixing, "field 'mBtnFixing'");
    target.mBtnFixing = finder.castView(view, R.id.btn_fixing, "field 'mBtnFixing'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    target.mBottom = finder.castView(view, R.id.bottom, "field 'mBottom'");
    view = finder.findRequiredView(source, R.id.layout_charging_user, "field 'mLayoutChargingUser'");
    target.mLayoutChargingUser = finder.castView(view, R.id.layout_charging_user, "field 'mLayoutChargingUser'");
    view = finder.findRequiredView(source, R.id.charging_user_avatar, "field 'mChargingUserAvatar'");
    target.mChargingUserAvatar = finder.castView(view, R.id.charging_user_avatar, "field 'mChargingUserAvatar'");
    view = finder.findRequiredView(source, R.id.text_discount_description, "field 'mTextDiscountDescription'");
    target.mTextDiscountDescription = finder.castView(view, R.id.text_discount_description, "field 'mTextDiscountDescription'");
    view = finder.findRequiredView(source, R.id.layout_discount, "field 'mLayoutDiscount'");
    target.mLayoutDiscount = view;
    view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = view;
    view = finder.findRequiredView(source, R.id.sn, "field 'mSn'");
    target.mSn = finder.castView(view, R.id.sn, "field 'mSn'");
    view = finder.findRequiredView(source, R.id.type, "field 'mType'");
    target.mType = finder.castView(view, R.id.type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.spot_name, "field 'mSpotName'");
    target.mSpotName = finder.castView(view, R.id.spot_name, "field 'mSpotName'");
    view = finder.findRequiredView(source, R.id.socket_name, "field 'mSocketName'");
    target.mSocketName = finder.castView(view, R.id.socket_name, "field 'mSocketName'");
    view = finder.findRequiredView(source, R.id.operator_name, "field 'mOperatorName'");
    target.mOperatorName = finder.castView(view, R.id.operator_name, "field 'mOperatorName'");
  }

  /**
   * Nulls each of the 33 fields set in bind, in the same order, so the fragment keeps no
   * references to views after its view is torn down. The click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mCompany = null;
    target.mTextPosition = null;
    target.mTextSpeed = null;
    target.mTextOperator = null;
    target.mDivider = null;
    target.mTextParking = null;
    target.mTextPlug = null;
    target.mLayoutPlug = null;
    target.mTextToll = null;
    target.mTextPay = null;
    target.mLayoutPayment = null;
    target.mBtnLogin = null;
    target.mTextChargeHint = null;
    target.mScrollView = null;
    target.mBtnUnlock = null;
    target.mBtnCharge = null;
    target.mBtnService = null;
    target.mBtnOrder = null;
    target.mBtnCallMove = null;
    target.mBtnFixing = null;
    target.mBottom = null;
    target.mLayoutChargingUser = null;
    target.mChargingUserAvatar = null;
    target.mTextDiscountDescription = null;
    target.mLayoutDiscount = null;
    target.mInfoLayout = null;
    target.mSn = null;
    target.mType = null;
    target.mStatus = null;
    target.mPrice = null;
    target.mSpotName = null;
    target.mSocketName = null;
    target.mOperatorName = null;
  }
}
