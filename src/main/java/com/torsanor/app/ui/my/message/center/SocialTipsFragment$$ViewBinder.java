/*
 * Looks up the pager and tab views by id in the source, casts them and stores them on the target
 * fragment; unbind clears both fields.
 */
package com.torsanor.app.ui.my.message.center;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SocialTipsFragment$$ViewBinder<T extends SocialTipsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when the id is absent, and names the field in its message.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.mTab = null;
  }
}
