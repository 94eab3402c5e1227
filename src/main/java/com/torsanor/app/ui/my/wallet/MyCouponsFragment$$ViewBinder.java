/*
 * Binds the coupons screen's tab strip and page container into MyCouponsFragment's fields, failing
 * with the field description if either id is missing from the layout.
 */
package com.torsanor.app.ui.my.wallet;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCouponsFragment$$ViewBinder<T extends MyCouponsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_tab, "field 'tlTab'");
    target.tlTab = finder.castView(view, R.id.tl_tab, "field 'tlTab'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
  }

  /**
   * Clears both fields so the fragment no longer refers to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.tlTab = null;
    target.vpContent = null;
  }
}
