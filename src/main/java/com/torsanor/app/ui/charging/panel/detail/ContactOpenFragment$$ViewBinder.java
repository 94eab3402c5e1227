/*
 * ButterKnife view binder for ContactOpenFragment. It assigns the two checkboxes and three text
 * fields that the fragment reads when prefilling and submitting. It routes taps on the submit
 * button to target.onClick through a debounced listener.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ContactOpenFragment$$ViewBinder<T extends ContactOpenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws with the quoted field name when the layout lacks the id, and castView
    // throws when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.open_public, "field 'mOpenPublic'");
    target.mOpenPublic = finder.castView(view, R.id.open_public, "field 'mOpenPublic'");
    view = finder.findRequiredView(source, R.id.need_order, "field 'mNeedOrder'");
    target.mNeedOrder = finder.castView(view, R.id.need_order, "field 'mNeedOrder'");
    view = finder.findRequiredView(source, R.id.business_hours, "field 'mBusinessHours'");
    target.mBusinessHours = finder.castView(view, R.id.business_hours, "field 'mBusinessHours'");
    view = finder.findRequiredView(source, R.id.contact_phone, "field 'mContactPhone'");
    target.mContactPhone = finder.castView(view, R.id.contact_phone, "field 'mContactPhone'");
    view = finder.findRequiredView(source, R.id.service_supplement, "field 'mServiceSupplement'");
    target.mServiceSupplement = finder.castView(view, R.id.service_supplement, "field 'mServiceSupplement'");
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    // Debouncing means a quick double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields are cleared, and any use of them after unbind would see null.
   */
  @Override public void unbind(T target) {
    target.mOpenPublic = null;
    target.mNeedOrder = null;
    target.mBusinessHours = null;
    target.mContactPhone = null;
    target.mServiceSupplement = null;
  }
}
