/*
 * Connects the views of RegisteNextFragment's layout to its fields and sends their clicks to the
 * fragment's single OnClick method. bind looks up each id under source with findRequiredView,
 * casts the view to the field's type and stores it. Views that also take clicks get a
 * DebouncingOnClickListener that forwards the tapped view to target.OnClick, which then tells the
 * views apart by id. unbind clears the same fields, so the two calls bracket the period in which
 * the fragment may touch its views.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class RegisteNextFragment$$ViewBinder<T extends com.torsanor.app.ui.my.login.RegisteNextFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each id is fetched, stored and, where needed, given a
    // listener before the next id is looked up.
    View view;
    // findRequiredView fails with the quoted description when the layout has no view with this id,
    // so every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    // castView converts to the field's declared type, so the layout's widget for this id must be
    // compatible with TextView.
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.userphone, "field 'mUserphone'");
    target.mUserphone = finder.castView(view, R.id.userphone, "field 'mUserphone'");
    view = finder.findRequiredView(source, R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'");
    target.mUserVerificationCodeEdit = finder.castView(view, R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'");
    view = finder.findRequiredView(source, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    target.mVerificationCodeDel = finder.castView(view, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    // The description names both the field and the method because this view is stored and also
    // wired for clicks.
    view = finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode' and method 'OnClick'");
    target.mVerificationCode = finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
    // The debouncing listener ignores rapid repeat taps, so a double tap on this button runs
    // OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view goes to the same OnClick, and OnClick picks its action from p0's
        // id.
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.finish, "field 'mFinish' and method 'OnClick'");
    target.mFinish = finder.castView(view, R.id.finish, "field 'mFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.use_password, "field 'mUsePassword' and method 'OnClick'");
    target.mUsePassword = finder.castView(view, R.id.use_password, "field 'mUsePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.username_del, "field 'mUsernameDel'");
    target.mUsernameDel = finder.castView(view, R.id.username_del, "field 'mUsernameDel'");
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'");
    target.mPhoneLayout = finder.castView(view, R.id.phone_layout, "field 'mPhoneLayout'");
    view = finder.findRequiredView(source, R.id.verification_layout, "field 'mVerificationLayout'");
    target.mVerificationLayout = finder.castView(view, R.id.verification_layout, "field 'mVerificationLayout'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    // The dividers are stored as plain View, so no cast is needed.
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mDivider2 = view;
    view = finder.findRequiredView(source, R.id.protocol, "field 'mProtocol' and method 'OnClick'");
    target.mProtocol = finder.castView(view, R.id.protocol, "field 'mProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_login_layout, "field 'mOrderLoginLayout'");
    target.mOrderLoginLayout = finder.castView(view, R.id.order_login_layout, "field 'mOrderLoginLayout'");
    // The three platform buttons and bg_view get only a listener and no field, which is why unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.qq_login, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_login, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weibo_login, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // bg_view is the background area; its click lets the fragment hide the keyboard.
    view = finder.findRequiredView(source, R.id.bg_view, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mArea = null;
    target.mUserphone = null;
    target.mUserVerificationCodeEdit = null;
    target.mVerificationCodeDel = null;
    target.mVerificationCode = null;
    target.mFinish = null;
    target.mUsePassword = null;
    target.mTitle = null;
    target.mUsernameDel = null;
    target.mPhoneLayout = null;
    target.mVerificationLayout = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
    target.mProtocol = null;
    target.mOrderLoginLayout = null;
  }
}
