/*
 * Binds RegisteFragment's layout to its fields through ButterKnife. bind looks up each view by id
 * in source, casts it to the field's type and stores it on target. Nine of the views also get a
 * click listener, and every listener forwards to the one target.OnClick method, which picks its
 * action by view id. unbind later clears the same fourteen fields.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class RegisteFragment$$ViewBinder<T extends RegisteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup. Each listener captures target rather than view,
    // so reassigning it does not change what a listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea' and method 'OnClick'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, then passes the
    // clicked view to doClick. The view passed on is what lets OnClick tell these nine sources
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    // divider1 is stored as a plain View, so it needs no cast.
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.userphone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.userphone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.username_del, "field 'mUsernameDel'");
    target.mUsernameDel = finder.castView(view, R.id.username_del, "field 'mUsernameDel'");
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'");
    target.mPhoneLayout = finder.castView(view, R.id.phone_layout, "field 'mPhoneLayout'");
    view = finder.findRequiredView(source, R.id.registe, "field 'mRegiste' and method 'OnClick'");
    target.mRegiste = finder.castView(view, R.id.registe, "field 'mRegiste'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fast_register, "field 'mFastRegister' and method 'OnClick'");
    target.mFastRegister = finder.castView(view, R.id.fast_register, "field 'mFastRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.use_password, "field 'mUsePassword' and method 'OnClick'");
    target.mUsePassword = finder.castView(view, R.id.use_password, "field 'mUsePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_login, "field 'mWechatLogin' and method 'OnClick'");
    target.mWechatLogin = finder.castView(view, R.id.wechat_login, "field 'mWechatLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_login, "field 'mQqLogin' and method 'OnClick'");
    target.mQqLogin = finder.castView(view, R.id.qq_login, "field 'mQqLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.weibo_login, "field 'mWeiboLogin' and method 'OnClick'");
    target.mWeiboLogin = finder.castView(view, R.id.weibo_login, "field 'mWeiboLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.protocol, "field 'mProtocol' and method 'OnClick'");
    target.mProtocol = finder.castView(view, R.id.protocol, "field 'mProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.order_login_layout, "field 'mOrderLoginLayout'");
    target.mOrderLoginLayout = finder.castView(view, R.id.order_login_layout, "field 'mOrderLoginLayout'");
    // bg_view gets a click listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bg_view, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mArea = null;
    target.mDivider1 = null;
    target.mUserPhone = null;
    target.mUsernameDel = null;
    target.mPhoneLayout = null;
    target.mRegiste = null;
    target.mFastRegister = null;
    target.mUsePassword = null;
    target.mWechatLogin = null;
    target.mQqLogin = null;
    target.mWeiboLogin = null;
    target.mProtocol = null;
    target.mOrderLoginLayout = null;
  }
}
