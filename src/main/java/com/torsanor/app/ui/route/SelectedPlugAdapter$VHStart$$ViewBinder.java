/*
 * Butter Knife binder that sets the start row holder's address view from the required R.id.address
 * and clears it again on unbind.
 */
package com.torsanor.app.ui.route;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class SelectedPlugAdapter$VHStart$$ViewBinder<T extends com.torsanor.app.ui.route.SelectedPlugAdapter.VHStart> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
  }

  @Override public void unbind(T target) {
    target.address = null;
  }
}
