/*
 * Binds NetListFragment's rvList and srlRefresh from the inflated view through ButterKnife's
 * Finder. findRequiredView fails with the quoted field name if an id is missing, and unbind clears
 * both fields.
 */
package com.torsanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class NetListFragment$$ViewBinder<T extends NetListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvList'");
    target.rvList = finder.castView(view, R.id.rv_list, "field 'rvList'");
    view = finder.findRequiredView(source, R.id.srl_refresh, "field 'srlRefresh'");
    target.srlRefresh = finder.castView(view, R.id.srl_refresh, "field 'srlRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.rvList = null;
    target.srlRefresh = null;
  }
}
