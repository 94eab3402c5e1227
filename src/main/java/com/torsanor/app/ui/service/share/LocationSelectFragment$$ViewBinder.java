/*
 * Connects LocationSelectFragment's views from the inflated layout to its fields and routes clicks
 * on the location, search and submit views to its onClick method. bind looks up each view by id
 * and casts it to the field type. The shared view variable is then given a click listener for the
 * three clickable views. unbind clears the same nine fields, so it only applies after bind has
 * run.
 */
package com.torsanor.app.ui.service.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class LocationSelectFragment$$ViewBinder<T extends com.torsanor.app.ui.service.share.LocationSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent from the layout,
    // so every listed id must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.map, "field 'mMap'");
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation' and method 'onClick'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    // DebouncingOnClickListener drops clicks that arrive right after another, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.map_container, "field 'mMapContainer'");
    target.mMapContainer = finder.castView(view, R.id.map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onClick'");
    target.mSearch = finder.castView(view, R.id.search, "field 'mSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.latitude, "field 'mLatitude'");
    target.mLatitude = finder.castView(view, R.id.latitude, "field 'mLatitude'");
    view = finder.findRequiredView(source, R.id.longitude, "field 'mLongitude'");
    target.mLongitude = finder.castView(view, R.id.longitude, "field 'mLongitude'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.bottom_layout, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the references are nulled; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mMap = null;
    target.mLocation = null;
    target.mMapContainer = null;
    target.mSearch = null;
    target.mAddress = null;
    target.mLatitude = null;
    target.mLongitude = null;
    target.mBottomLayout = null;
    target.mSubmit = null;
  }
}
