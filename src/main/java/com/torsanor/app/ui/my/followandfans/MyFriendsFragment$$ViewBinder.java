/*
 * Binds the friends screen's search box, tab strip and pager to its fields, failing if an id is
 * absent, and nulls them on unbind.
 */
package com.torsanor.app.ui.my.followandfans;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyFriendsFragment$$ViewBinder<T extends MyFriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_query, "field 'mSearchEdit'");
    // No cast is needed here because the field is declared as a plain View and is only used for
    // clicks.
    target.mSearchEdit = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.indicator, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void unbind(T target) {
    target.mSearchEdit = null;
    target.mTabLayout = null;
    target.mPager = null;
  }
}
