/*
 * Attaches the view with id list in a WordHistoryFragment layout to the fragment's mList field,
 * and clears that field on unbind. findRequiredView fails when the layout has no such view.
 */
package com.torsanor.app.ui.charging.search;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class WordHistoryFragment$$ViewBinder<T extends com.torsanor.app.ui.charging.search.WordHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the fragment from holding on to a view that has been destroyed.
    target.mList = null;
  }
}
