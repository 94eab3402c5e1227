/*
 * Finds the tab layout and view pager of a MyCommentFragment by id and stores them in its fields,
 * failing with the field's name if either id is missing; unbind nulls both.
 */
package com.torsanor.app.ui.my.site;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCommentFragment$$ViewBinder<T extends MyCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void unbind(T target) {
    target.mTab = null;
    target.mPager = null;
  }
}
