/*
 * Runs findRequiredView and then castView for each id, and stores each view on the target. It
 * attaches DebouncingOnClickListener instances that call target.onClick with the tapped view. The
 * area row is looked up only for its listener and is never stored.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the address form's fields and switch, and wires the area row and submit to onClick;
 * unbind nulls the fields.
 */
public class AddAddressFragment$$ViewBinder<T extends AddAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing submit id is reported
    // against both.
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    // The debouncing listener drops clicks that arrive before its re-enable runnable has run on
    // the main thread, so a fast double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.user_area_text, "field 'mUserAreaText'");
    target.mUserAreaText = finder.castView(view, R.id.user_area_text, "field 'mUserAreaText'");
    view = finder.findRequiredView(source, R.id.user_name_edit, "field 'mUserNameEdit'");
    target.mUserNameEdit = finder.castView(view, R.id.user_name_edit, "field 'mUserNameEdit'");
    view = finder.findRequiredView(source, R.id.user_phone_edit, "field 'mUserPhoneEdit'");
    target.mUserPhoneEdit = finder.castView(view, R.id.user_phone_edit, "field 'mUserPhoneEdit'");
    view = finder.findRequiredView(source, R.id.user_address_edit, "field 'mUserAddressEdit'");
    target.mUserAddressEdit = finder.castView(view, R.id.user_address_edit, "field 'mUserAddressEdit'");
    view = finder.findRequiredView(source, R.id.switch_button, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.switch_button, "field 'mSwitchButton'");
    // Only a listener is attached here; no field receives this view.
    view = finder.findRequiredView(source, R.id.user_area_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind stay on the views; only the target's references are cleared.
    target.mSubmit = null;
    target.mUserAreaText = null;
    target.mUserNameEdit = null;
    target.mUserPhoneEdit = null;
    target.mUserAddressEdit = null;
    target.mSwitchButton = null;
  }
}
