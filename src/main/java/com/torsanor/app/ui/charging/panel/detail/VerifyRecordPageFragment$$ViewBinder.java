/*
 * ButterKnife binder that assigns the tab strip and pager VerifyRecordPageFragment needs and
 * clears both on unbind. A missing id or a wrong view type fails at bind time with the quoted
 * field name.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class VerifyRecordPageFragment$$ViewBinder<T extends VerifyRecordPageFragment> implements ButterKnife.ViewBinder<T> {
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
