/*
 * Wires a SearchAddressFragment's swipe-refresh layout and list, found by id in the source view
 * and cast to their field types; a missing view fails with the quoted field name. Unbinding nulls
 * both fields, so the fragment must not use them until bound again.
 */
package com.torsanor.app.ui.searchAddress;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchAddressFragment$$ViewBinder<T extends SearchAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mList = null;
  }
}
