/*
 * Binds the fragment's layout views to its fields, wires three map controls to its click handler,
 * and clears those fields again on unbind. The binder runs against the fragment's view root. bind
 * looks up each id through the finder, casts the view to the field's type and stores it. The
 * zoom-in, zoom-out and location views also get listeners that forward to the fragment's single
 * onClick.
 */
package com.torsanor.app.ui.charging.map;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class BasePlugsMapFragment$$ViewBinder<T extends com.torsanor.app.ui.charging.map.BasePlugsMapFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Required lookups pass a description, so a missing id reports which field or method needed it.
   * Optional lookups pass null, and the field may end up null when the id is not in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.distance_select_stub, "field 'mDistanceSelectStub'");
    target.mDistanceSelectStub = finder.castView(view, R.id.distance_select_stub, "field 'mDistanceSelectStub'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    // The status message, its layout, and the scan and route buttons are optional here because the
    // fragment later reassigns them from the scan stub's inflated layout in onViewCreated. This
    // binder attaches no click listener to scan or route.
    view = finder.findOptionalView(source, R.id.status_message, null);
    target.mStatusMessage = finder.castView(view, R.id.status_message, "field 'mStatusMessage'");
    view = finder.findOptionalView(source, R.id.status_message_layout, null);
    target.mStatusMessageLayout = finder.castView(view, R.id.status_message_layout, "field 'mStatusMessageLayout'");
    view = finder.findOptionalView(source, R.id.scan, null);
    target.mScan = finder.castView(view, R.id.scan, "field 'mScan'");
    view = finder.findOptionalView(source, R.id.route, null);
    target.mRoute = finder.castView(view, R.id.route, "field 'mRoute'");
    view = finder.findRequiredView(source, R.id.map_zoom_in, "field 'mMapZoomIn' and method 'onClick'");
    target.mMapZoomIn = finder.castView(view, R.id.map_zoom_in, "field 'mMapZoomIn'");
    // Each of the three listeners forwards the tapped view to the same onClick, which tells the
    // views apart by id. The debouncing base class filters repeated taps before doClick runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_zoom_out, "field 'mMapZoomOut' and method 'onClick'");
    target.mMapZoomOut = finder.castView(view, R.id.map_zoom_out, "field 'mMapZoomOut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation' and method 'onClick'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scale, "field 'mScale'");
    target.mScale = finder.castView(view, R.id.scale, "field 'mScale'");
    view = finder.findRequiredView(source, R.id.scan_view_stub, "field 'mScanViewStub'");
    target.mScanViewStub = finder.castView(view, R.id.scan_view_stub, "field 'mScanViewStub'");
    view = finder.findRequiredView(source, R.id.filter_container, "field 'mFilterContainer'");
    target.mFilterContainer = finder.castView(view, R.id.filter_container, "field 'mFilterContainer'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mMapContainer'");
    target.mMapContainer = finder.castView(view, R.id.map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.filter_stub, "field 'mFilterStub'");
    target.mFilterStub = finder.castView(view, R.id.filter_stub, "field 'mFilterStub'");
  }

  /**
   * Only the field references are cleared; listeners set during bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mDistanceSelectStub = null;
    target.mMapView = null;
    target.mStatusMessage = null;
    target.mStatusMessageLayout = null;
    target.mScan = null;
    target.mRoute = null;
    target.mMapZoomIn = null;
    target.mMapZoomOut = null;
    target.mLocation = null;
    target.mScale = null;
    target.mScanViewStub = null;
    target.mFilterContainer = null;
    target.mMapContainer = null;
    target.mFilterStub = null;
  }
}
