/*
 * Assigns the header TextView of a HeaderHolder from the source view and nulls it again on unbind,
 * so the holder keeps no view reference afterwards.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringBrandAdapter$HeaderHolder$$ViewBinder<T extends FilteringBrandAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
  }

  @Override public void unbind(T target) {
    target.header = null;
  }
}
