/*
 * Looks up a brand row's icon, name and layout views in the given source and assigns them to a
 * CarBrandHolder. unbind clears the same three references.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringBrandAdapter$CarBrandHolder$$ViewBinder<T extends FilteringBrandAdapter.CarBrandHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a renamed id shows up at bind time.
    view = finder.findRequiredView(source, R.id.brand_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.brand_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.brand_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.brand_layout, "field 'mBrandItemLayout'");
    target.mBrandItemLayout = finder.castView(view, R.id.brand_layout, "field 'mBrandItemLayout'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mName = null;
    target.mBrandItemLayout = null;
  }
}
