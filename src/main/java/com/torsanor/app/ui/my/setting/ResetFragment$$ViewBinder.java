/*
 * Connects ResetFragment's view fields to the views of its layout and routes taps on its clickable
 * views to the fragment's single onClick handler. bind looks up each view by id through the
 * ButterKnife Finder, casts it to the field's type and assigns it; for the area row, the get-code
 * button and the next button it also installs a click listener. unbind clears the same fields,
 * dropping the fragment's view references.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ResetFragment$$ViewBinder<T extends ResetFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call applies to the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.area_layout, "field 'mAreaLayout' and method 'onClick'");
    target.mAreaLayout = finder.castView(view, R.id.area_layout, "field 'mAreaLayout'");
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once; the fragment then tells the views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'mNameEdit'");
    target.mNameEdit = finder.castView(view, R.id.email, "field 'mNameEdit'");
    view = finder.findRequiredView(source, R.id.email_del, "field 'emailClear'");
    target.emailClear = finder.castView(view, R.id.email_del, "field 'emailClear'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.verification_code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.verification_code_del, "field 'codeClear'");
    target.codeClear = finder.castView(view, R.id.verification_code_del, "field 'codeClear'");
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'mVerification' and method 'onClick'");
    target.mVerification = finder.castView(view, R.id.get_verification_code, "field 'mVerification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'mNext' and method 'onClick'");
    target.mNext = finder.castView(view, R.id.next, "field 'mNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls exactly the fields assigned in bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.mArea = null;
    target.mAreaLayout = null;
    target.mNameEdit = null;
    target.emailClear = null;
    target.mCode = null;
    target.codeClear = null;
    target.mVerification = null;
    target.mNext = null;
  }
}
