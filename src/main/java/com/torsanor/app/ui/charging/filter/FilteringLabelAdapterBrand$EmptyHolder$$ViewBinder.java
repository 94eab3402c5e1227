/*
 * Binds an EmptyHolder's setting TextView by id, failing with the field description if the id is
 * missing, and nulls it again on unbind.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringLabelAdapterBrand$EmptyHolder$$ViewBinder<T extends FilteringLabelAdapterBrand.EmptyHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting, "field 'setting'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
  }

  @Override
  public void unbind(T target) {
    target.setting = null;
  }
}
