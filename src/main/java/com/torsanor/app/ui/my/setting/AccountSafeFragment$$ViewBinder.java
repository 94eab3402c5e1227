/*
 * Wires AccountSafeFragment's view fields and click handling to its inflated layout. bind looks up
 * each of fourteen views by id inside source through the ButterKnife Finder, casts it to the
 * field's declared type and assigns it on target. The six clickable views also get a listener that
 * forwards to target.onClick, which then switches on the view id. unbind nulls the same fourteen
 * fields, so the fields hold views only between the two calls.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * The type parameter lets this binder serve AccountSafeFragment or a subclass, since it touches
 * only the fields and the onClick method declared there.
 */
public class AccountSafeFragment$$ViewBinder<T extends AccountSafeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup and each step replaces it, so a listener has to be attached
    // before the next findRequiredView call.
    View view;
    // findRequiredView throws, naming the description string, when the id is absent from source. A
    // layout lacking one of these ids stops binding at that point, and every field after it stays
    // unassigned.
    view = finder.findRequiredView(source, R.id.user_phone_name, "field 'mUserPhoneName'");
    target.mUserPhoneName = finder.castView(view, R.id.user_phone_name, "field 'mUserPhoneName'");
    view = finder.findRequiredView(source, R.id.user_phone_text, "field 'mUserPhoneText'");
    target.mUserPhoneText = finder.castView(view, R.id.user_phone_text, "field 'mUserPhoneText'");
    view = finder.findRequiredView(source, R.id.bind_phone_info, "field 'mBindPhoneInfo' and method 'onClick'");
    target.mBindPhoneInfo = finder.castView(view, R.id.bind_phone_info, "field 'mBindPhoneInfo'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onClick once. doClick passes the clicked view on so onClick can tell the six
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_bind_wechat_status, "field 'mSnsBindWechatStatus'");
    target.mSnsBindWechatStatus = finder.castView(view, R.id.sns_bind_wechat_status, "field 'mSnsBindWechatStatus'");
    view = finder.findRequiredView(source, R.id.sns_bind_wechat, "field 'mSnsBindWechat' and method 'onClick'");
    target.mSnsBindWechat = finder.castView(view, R.id.sns_bind_wechat, "field 'mSnsBindWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_bind_weibo, "field 'mSnsBindWeibo' and method 'onClick'");
    target.mSnsBindWeibo = finder.castView(view, R.id.sns_bind_weibo, "field 'mSnsBindWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_bind_qq, "field 'mSnsBindQq' and method 'onClick'");
    target.mSnsBindQq = finder.castView(view, R.id.sns_bind_qq, "field 'mSnsBindQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The status labels are display targets only and get no listener; the clicks go to the row
    // views bound above them.
    view = finder.findRequiredView(source, R.id.sns_bind_qq_status, "field 'mSnsBindQqStatus'");
    target.mSnsBindQqStatus = finder.castView(view, R.id.sns_bind_qq_status, "field 'mSnsBindQqStatus'");
    view = finder.findRequiredView(source, R.id.sns_bind_weibo_status, "field 'mSnsBindWeiboStatus'");
    target.mSnsBindWeiboStatus = finder.castView(view, R.id.sns_bind_weibo_status, "field 'mSnsBindWeiboStatus'");
    view = finder.findRequiredView(source, R.id.reset_pwd, "field 'mResetPwd' and method 'onClick'");
    target.mResetPwd = finder.castView(view, R.id.reset_pwd, "field 'mResetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment toggles these between two states: mCertifyCar shows the uncertified text, or
    // mCertifyCarLayout, which holds mCarLogoList, shows brand logos once a car is certified.
    view = finder.findRequiredView(source, R.id.certify_car, "field 'mCertifyCar'");
    target.mCertifyCar = finder.castView(view, R.id.certify_car, "field 'mCertifyCar'");
    view = finder.findRequiredView(source, R.id.car_logo_list, "field 'mCarLogoList'");
    target.mCarLogoList = finder.castView(view, R.id.car_logo_list, "field 'mCarLogoList'");
    view = finder.findRequiredView(source, R.id.certify_car_layout, "field 'mCertifyCarLayout'");
    target.mCertifyCarLayout = finder.castView(view, R.id.certify_car_layout, "field 'mCertifyCarLayout'");
    view = finder.findRequiredView(source, R.id.check_car_info, "field 'mCheckCarInfo' and method 'onClick'");
    target.mCheckCarInfo = finder.castView(view, R.id.check_car_info, "field 'mCheckCarInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the fragment's references to the views; the listeners stay
    // on the views themselves and are not removed here.
    target.mUserPhoneName = null;
    target.mUserPhoneText = null;
    target.mBindPhoneInfo = null;
    target.mSnsBindWechatStatus = null;
    target.mSnsBindWechat = null;
    target.mSnsBindWeibo = null;
    target.mSnsBindQq = null;
    target.mSnsBindQqStatus = null;
    target.mSnsBindWeiboStatus = null;
    target.mResetPwd = null;
    target.mCertifyCar = null;
    target.mCarLogoList = null;
    target.mCertifyCarLayout = null;
    target.mCheckCarInfo = null;
  }
}
