/*
 * Connects PayInfoFragment's fields and its click handler to the views of the inflated layout.
 * bind looks up four required views by id and stores them in the fragment's fields. It then routes
 * clicks on the add and submit buttons to the single OnClick method, which tells them apart by
 * view id. unbind clears the fields again.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class PayInfoFragment$$ViewBinder<T extends PayInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.pay_type_root, "field 'mPayTypeRoot'");
    target.mPayTypeRoot = finder.castView(view, R.id.pay_type_root, "field 'mPayTypeRoot'");
    view = finder.findRequiredView(source, R.id.pay_info_desc, "field 'mPayInfoDesc'");
    target.mPayInfoDesc = finder.castView(view, R.id.pay_info_desc, "field 'mPayInfoDesc'");
    view = finder.findRequiredView(source, R.id.park_pay_info, "field 'mParkPayInfo'");
    target.mParkPayInfo = finder.castView(view, R.id.park_pay_info, "field 'mParkPayInfo'");
    // Both buttons share target.OnClick. DebouncingOnClickListener ignores further clicks on any
    // debounced view until the main loop re-enables them, so a fast double tap does not run
    // OnClick twice.
    view = finder.findRequiredView(source, R.id.add_item, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Only the four view fields are released here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mPayTypeRoot = null;
    target.mPayInfoDesc = null;
    target.mParkPayInfo = null;
  }
}
