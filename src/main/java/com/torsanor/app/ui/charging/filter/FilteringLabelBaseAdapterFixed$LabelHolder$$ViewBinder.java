/*
 * Binds a LabelHolder's root LinearLayout and name TextView by id, failing with the field
 * description if either id is missing, and sets both back to null on unbind.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringLabelBaseAdapterFixed$LabelHolder$$ViewBinder<T extends FilteringLabelBaseAdapterFixed.LabelHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    target.root = null;
    target.name = null;
  }
}
