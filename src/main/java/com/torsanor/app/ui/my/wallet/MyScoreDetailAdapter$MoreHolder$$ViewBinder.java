/*
 * Binds the view with id more to the holder's mMore field and clears the field again on unbind,
 * with findRequiredView failing when the view is missing.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyScoreDetailAdapter$MoreHolder$$ViewBinder<T extends MyScoreDetailAdapter.MoreHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.more, "field 'mMore'");
  }

  @Override
  public void unbind(T target) {
    target.mMore = null;
  }
}
