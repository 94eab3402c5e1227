/*
 * Attaches MainActivity's layout views to its fields and sends clicks on four of them to the
 * activity's onClick, then detaches the fields again. bind looks up each id through the Finder
 * with a required lookup and casts the view to the field's type. For the charging, community,
 * service and my views it also installs a DebouncingOnClickListener that forwards the clicked
 * view. unbind nulls the same nine fields that bind set, so the activity holds no view references
 * afterwards.
 */
package com.torsanor.app.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.torsanor.app.ui.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reused for each id, so a click listener is always set on the view that was
   * just assigned. The description string names the field, and the method where one exists, for
   * the error raised when a required view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.charging, "field 'mCharging' and method 'onClick'");
    target.mCharging = finder.castView(view, R.id.charging, "field 'mCharging'");
    // The debouncing listener drops repeat clicks that arrive before an earlier one has been
    // handled, so one tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.community, "field 'mCommunity' and method 'onClick'");
    target.mCommunity = finder.castView(view, R.id.community, "field 'mCommunity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.service, "field 'mService' and method 'onClick'");
    target.mService = finder.castView(view, R.id.service, "field 'mService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    // Views bound without a method, such as the badge, footer, panel container and root, only get
    // a field assignment and no listener.
    view = finder.findRequiredView(source, R.id.my_badge, "field 'mMyBadge'");
    target.mMyBadge = finder.castView(view, R.id.my_badge, "field 'mMyBadge'");
    view = finder.findRequiredView(source, R.id.my, "field 'mMy' and method 'onClick'");
    target.mMy = finder.castView(view, R.id.my, "field 'mMy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.footer, "field 'mFooter'");
    target.mFooter = finder.castView(view, R.id.footer, "field 'mFooter'");
    view = finder.findRequiredView(source, R.id.plug_info_panel, "field 'mPlugInfoPanel'");
    target.mPlugInfoPanel = finder.castView(view, R.id.plug_info_panel, "field 'mPlugInfoPanel'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
  }

  /**
   * Nulls every field that bind assigned. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mCharging = null;
    target.mCommunity = null;
    target.mService = null;
    target.mMyBadge = null;
    target.mMy = null;
    target.mFooter = null;
    target.mPlugInfoPanel = null;
    target.mRoot = null;
  }
}
