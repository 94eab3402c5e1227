/*
 * Connects TorsanorLoginFragment's twelve view fields to the inflated login layout and clears them
 * again. bind finds each view by id, casts it to the field's type and stores it. The forget, login
 * and background views also get debounced click listeners that all call target.onClick, which
 * tells them apart by id. unbind nulls the same twelve fields, and the fragment's focus handler
 * checks mUserName for null to notice that state.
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

public class TorsanorLoginFragment$$ViewBinder<T extends TorsanorLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id makes bind fail with the description naming the
    // field.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.area_layout, "field 'mAreaLayout'");
    target.mAreaLayout = finder.castView(view, R.id.area_layout, "field 'mAreaLayout'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.userName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_name_del, "field 'mUserNameDel'");
    target.mUserNameDel = finder.castView(view, R.id.user_name_del, "field 'mUserNameDel'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.password_del, "field 'mPasswordDel'");
    target.mPasswordDel = finder.castView(view, R.id.password_del, "field 'mPasswordDel'");
    // The same view gets both the field and the listener; the listener is attached before the view
    // variable is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.forget, "field 'mForget' and method 'onClick'");
    target.mForget = finder.castView(view, R.id.forget, "field 'mForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.login, "field 'mLogin' and method 'onClick'");
    target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mDivider2 = view;
    // The background view has no field; it is found only to receive a click listener, which the
    // fragment uses to hide the keyboard.
    view = finder.findRequiredView(source, R.id.bg_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Fields are nulled, but the three click listeners stay attached to their views.
    target.mTitle = null;
    target.mArea = null;
    target.mAreaLayout = null;
    target.mUserName = null;
    target.mUserNameDel = null;
    target.mPassword = null;
    target.mPasswordDel = null;
    target.mForget = null;
    target.mContent = null;
    target.mLogin = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
  }
}
