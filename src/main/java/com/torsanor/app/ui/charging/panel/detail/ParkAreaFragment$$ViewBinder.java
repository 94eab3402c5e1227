/*
 * Binds the views of a ParkAreaFragment layout to the fragment. bind stores the refresh layout and
 * the park-row container in fields, and attaches a debouncing click listener to the add and submit
 * views that forwards to target.onClick. unbind clears only the two stored fields.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import android.support.v4.widget.SwipeRefreshLayout;

public class ParkAreaFragment$$ViewBinder<T extends ParkAreaFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.park_root, "field 'mParkRoot'");
    target.mParkRoot = (LinearLayout) finder.castView(view, R.id.park_root, "field 'mParkRoot'");
    // The add_item and submit views get no field, only a click listener, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.add_item, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mParkRoot = null;
  }
}
