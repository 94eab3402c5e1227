/*
 * Connects ForgotFragment's fields to the views of its inflated layout and sends their clicks to
 * its single OnClick handler, following ButterKnife's ViewBinder contract. bind looks up each id
 * in the source through the finder, casts the view to the field's type and stores it on the
 * target; unbind clears the same fields. bind must run once the layout exists and before any field
 * is read, and unbind drops the view references once the view is gone.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * T is bounded to ForgotFragment so bind can write that fragment's package-private fields
 * directly.
 */
public class ForgotFragment$$ViewBinder<T extends com.torsanor.app.ui.my.login.ForgotFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target rather than view, so
    // reassigning view later does not change what an earlier listener calls.
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these views breaks binding rather than leaving a field null.
    view = finder.findRequiredView(source, R.id.area, "field 'mArea' and method 'OnClick'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    // The area, get-code, next and email-find views and the background all share target.OnClick,
    // which tells them apart by view id; the debouncing wrapper drops repeated rapid clicks before
    // forwarding.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    // Dividers are plain View fields, so the found view is assigned without castView.
    target.mDivider = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    view = finder.findRequiredView(source, R.id.user_phone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.user_phone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.username_del, "field 'mUsernameDel'");
    target.mUsernameDel = finder.castView(view, R.id.username_del, "field 'mUsernameDel'");
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'");
    target.mPhoneLayout = finder.castView(view, R.id.phone_layout, "field 'mPhoneLayout'");
    view = finder.findRequiredView(source, R.id.email_edit, "field 'mEmailEdit'");
    target.mEmailEdit = finder.castView(view, R.id.email_edit, "field 'mEmailEdit'");
    view = finder.findRequiredView(source, R.id.email_edit_del, "field 'mEmailEditDel'");
    target.mEmailEditDel = finder.castView(view, R.id.email_edit_del, "field 'mEmailEditDel'");
    view = finder.findRequiredView(source, R.id.email_layout, "field 'mEmailLayout'");
    target.mEmailLayout = finder.castView(view, R.id.email_layout, "field 'mEmailLayout'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode'");
    target.mVerificationCode = finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
    view = finder.findRequiredView(source, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    target.mVerificationCodeDel = finder.castView(view, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'mGetVerificationCode' and method 'OnClick'");
    target.mGetVerificationCode = finder.castView(view, R.id.get_verification_code, "field 'mGetVerificationCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_code_layout, "field 'mEmailCodeLayout'");
    target.mEmailCodeLayout = finder.castView(view, R.id.email_code_layout, "field 'mEmailCodeLayout'");
    view = finder.findRequiredView(source, R.id.next, "field 'mNext' and method 'OnClick'");
    target.mNext = finder.castView(view, R.id.next, "field 'mNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_find, "field 'mEmailFind' and method 'OnClick'");
    target.mEmailFind = finder.castView(view, R.id.email_find, "field 'mEmailFind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    target.mDivider1 = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    target.mDivider2 = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mDivider3 = finder.findRequiredView(source, R.id.divider3, "field 'mDivider3'");
    // The background view gets only a click listener and no field, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.bg_view, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind so the fragment keeps no references to destroyed views; the
    // click listeners stay on the views themselves.
    target.mArea = null;
    target.mDivider = null;
    target.mUserPhone = null;
    target.mUsernameDel = null;
    target.mPhoneLayout = null;
    target.mEmailEdit = null;
    target.mEmailEditDel = null;
    target.mEmailLayout = null;
    target.mVerificationCode = null;
    target.mVerificationCodeDel = null;
    target.mGetVerificationCode = null;
    target.mEmailCodeLayout = null;
    target.mNext = null;
    target.mEmailFind = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
    target.mDivider3 = null;
  }
}
