/*
 * Finds the required plugs_container view in the given source and stores it in the target's
 * mPlugsContainer field; unbind sets that field back to null so the fragment stops holding the
 * view.
 */
package com.torsanor.app.ui.charging;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class ChargingFragment$$ViewBinder<T extends com.torsanor.app.ui.charging.ChargingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plugs_container, "field 'mPlugsContainer'");
    target.mPlugsContainer = finder.castView(view, R.id.plugs_container, "field 'mPlugsContainer'");
  }

  @Override public void unbind(T target) {
    target.mPlugsContainer = null;
  }
}
