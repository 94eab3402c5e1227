/*
 * Butter Knife binder that fills the three view fields of an OperatorHolder. bind looks up the
 * icon, name and layout by id, fails with the quoted field name if a view is missing, and casts
 * each view to its field's type. unbind nulls the fields so the holder keeps no views.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class FilteringOperatorAdapter$OperatorHolder$$ViewBinder<T extends FilteringOperatorAdapter.OperatorHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.operator_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.operator_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.operator_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.operator_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.operator_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.operator_layout, "field 'mLayout'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mName = null;
    target.mLayout = null;
  }
}
