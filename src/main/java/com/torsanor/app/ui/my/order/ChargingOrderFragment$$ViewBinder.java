/*
 * Finds the view pager and the circle page indicator by id in the given source and stores them on
 * the fragment. unbind clears both fields so the fragment stops holding the views.
 */
package com.torsanor.app.ui.my.order;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ChargingOrderFragment$$ViewBinder<T extends ChargingOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.view_page, "field 'mViewPage'");
    target.mViewPage = finder.castView(view, R.id.view_page, "field 'mViewPage'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  @Override public void unbind(T target) {
    target.mViewPage = null;
    target.mIndicator = null;
  }
}
