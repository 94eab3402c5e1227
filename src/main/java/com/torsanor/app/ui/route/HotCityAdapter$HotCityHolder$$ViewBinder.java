/*
 * Binds the hot city row holder: bind finds the required name and layout views and stores them in
 * cityName and cityLayout, unbind nulls both, and a missing id fails with the quoted field name.
 */
package com.torsanor.app.ui.route;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class HotCityAdapter$HotCityHolder$$ViewBinder<T extends com.torsanor.app.ui.route.HotCityAdapter.HotCityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
