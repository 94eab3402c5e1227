/*
 * Binds a BrandHolder's name TextView and delete view by id, failing with the field description if
 * either id is missing, and sets both back to null on unbind.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringLabelAdapterBrand$BrandHolder$$ViewBinder<T extends FilteringLabelAdapterBrand.BrandHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    // delete needs no cast, since the adapter only sets a click listener on it.
    target.delete = view;
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.delete = null;
  }
}
