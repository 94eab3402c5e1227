/*
 * Binds the city name text and the clickable city layout of a hot city row to its view holder, and
 * nulls both again on unbind.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class FilteringFragmentNearby$HotCityAdapter$HotCityViewHolder$$ViewBinder<T extends FilteringFragmentNearby.HotCityAdapter.HotCityViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the row layout, or binding fails with the quoted field description.
    view = finder.findRequiredView(source, R.id.hot_city_name, "field 'cityName'");
    target.cityName = finder.castView(view, R.id.hot_city_name, "field 'cityName'");
    view = finder.findRequiredView(source, R.id.hot_city_layout, "field 'cityLayout'");
    target.cityLayout = finder.castView(view, R.id.hot_city_layout, "field 'cityLayout'");
  }

  @Override public void unbind(T target) {
    target.cityName = null;
    target.cityLayout = null;
  }
}
