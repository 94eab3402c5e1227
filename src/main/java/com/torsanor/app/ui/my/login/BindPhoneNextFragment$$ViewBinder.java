/*
 * Connects BindPhoneNextFragment's view fields to the inflated layout and releases them again.
 * bind looks up each view by id, casts it to the field's type and stores it on the target. It also
 * gives the submit view a debounced click listener that forwards to target.onClick. unbind clears
 * the same eight fields, so it pairs with bind and should run once the views are no longer used.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class BindPhoneNextFragment$$ViewBinder<T extends BindPhoneNextFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error raised when the id is missing from the layout,
    // so every one of these views must exist.
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.password_del, "field 'mPasswordDel'");
    target.mPasswordDel = finder.castView(view, R.id.password_del, "field 'mPasswordDel'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    // The divider fields are declared as plain View, so the found view is stored without a cast.
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.repassword, "field 'mRepassword'");
    target.mRepassword = finder.castView(view, R.id.repassword, "field 'mRepassword'");
    view = finder.findRequiredView(source, R.id.repassword_del, "field 'mRepasswordDel'");
    target.mRepasswordDel = finder.castView(view, R.id.repassword_del, "field 'mRepasswordDel'");
    view = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mDivider2 = view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    // The listener goes on the same view just stored in mSubmit; debouncing drops taps in quick
    // succession, so one press starts one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on the view.
    target.mPassword = null;
    target.mPasswordDel = null;
    target.mDivider1 = null;
    target.mRepassword = null;
    target.mRepasswordDel = null;
    target.mDivider2 = null;
    target.mContentLayout = null;
    target.mSubmit = null;
  }
}
