/*
 * Connects ParkingFragment's view fields to its layout. bind looks up each id in the source, casts
 * it to the field's type and stores it, and unbind sets the same ten fields back to null. The
 * clear, go-top, scan and order views also get a debouncing click listener that forwards to the
 * fragment's onClick, so that one method handles all four by view id.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ParkingFragment$$ViewBinder<T extends ParkingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error. A layout lacking any of these ids therefore fails here, not later through a null
    // field.
    view = finder.findRequiredView(source, R.id.fancyCoverFlow, "field 'mFancyCoverFlow'");
    target.mFancyCoverFlow = finder.castView(view, R.id.fancyCoverFlow, "field 'mFancyCoverFlow'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.search, "field 'mSearch'");
    view = finder.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClick'");
    target.mClear = finder.castView(view, R.id.clear, "field 'mClear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.empty_layout, "field 'mEmptyLayout'");
    view = finder.findRequiredView(source, R.id.go_top, "field 'mGoTop' and method 'onClick'");
    target.mGoTop = finder.castView(view, R.id.go_top, "field 'mGoTop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    // mBottom, mScan and mOrder are plain View fields, so the found view is stored with no cast.
    target.mBottom = view;
    view = finder.findRequiredView(source, R.id.scan, "field 'mScan' and method 'onClick'");
    target.mScan = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.order, "field 'mOrder' and method 'onClick'");
    target.mOrder = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.mFancyCoverFlow = null;
    target.mSearch = null;
    target.mClear = null;
    target.mList = null;
    target.mEmpty = null;
    target.mEmptyLayout = null;
    target.mGoTop = null;
    target.mBottom = null;
    target.mScan = null;
    target.mOrder = null;
  }
}
