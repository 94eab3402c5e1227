/*
 * Connects BindPhoneFragment's annotated fields to the views of its layout and routes its three
 * clickable views to the fragment's single onClick handler. bind must run after the fragment's
 * view exists, because every lookup is required. Each lookup finds the view by id, casts it to the
 * field's type and assigns it. unbind clears the same fields so the fragment holds no views once
 * its layout is gone.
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

public class BindPhoneFragment$$ViewBinder<T extends BindPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source; the quoted text names the field
    // and method, so a failure points at the binding that broke.
    view = finder.findRequiredView(source, R.id.area, "field 'mArea' and method 'onClick'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    // The area, next and verification_code views all forward to the same target.onClick(View),
    // which then tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The dividers are stored as plain View with no cast, because the fragment only changes their
    // background colour.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.user_phone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.user_phone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.username_del, "field 'mUsernameDel'");
    target.mUsernameDel = finder.castView(view, R.id.username_del, "field 'mUsernameDel'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mDivider2 = view;
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'");
    target.mPhoneLayout = finder.castView(view, R.id.phone_layout, "field 'mPhoneLayout'");
    view = finder.findRequiredView(source, R.id.next, "field 'mNext' and method 'onClick'");
    target.mNext = finder.castView(view, R.id.next, "field 'mNext'");
    // The next button gets the same forwarding listener as the area view, so one tap lands in the
    // fragment's switch on R.id.next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'");
    target.mUserVerificationCodeEdit = finder.castView(view, R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'");
    view = finder.findRequiredView(source, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    target.mVerificationCodeDel = finder.castView(view, R.id.verification_code_del, "field 'mVerificationCodeDel'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode' and method 'onClick'");
    target.mVerificationCode = finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.verification_layout, "field 'mVerificationLayout'");
    target.mVerificationLayout = finder.castView(view, R.id.verification_layout, "field 'mVerificationLayout'");
    view = finder.findRequiredView(source, R.id.current_phone, "field 'mCurrentPhone'");
    target.mCurrentPhone = finder.castView(view, R.id.current_phone, "field 'mCurrentPhone'");
    view = finder.findRequiredView(source, R.id.current_phone_layout, "field 'mCurrentPhoneLayout'");
    target.mCurrentPhoneLayout = finder.castView(view, R.id.current_phone_layout, "field 'mCurrentPhoneLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mArea = null;
    target.mDivider = null;
    target.mUserPhone = null;
    target.mUsernameDel = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
    target.mPhoneLayout = null;
    target.mNext = null;
    target.mUserVerificationCodeEdit = null;
    target.mVerificationCodeDel = null;
    target.mVerificationCode = null;
    target.mVerificationLayout = null;
    target.mCurrentPhone = null;
    target.mCurrentPhoneLayout = null;
  }
}
