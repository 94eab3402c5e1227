/*
 * Finds the list, swipe-refresh layout, cancel bar and cancel button of a MyChargerCollectFragment
 * by id and stores them in its fields; unbind nulls all four. findRequiredView fails, naming the
 * field, when an id is missing.
 */
package com.torsanor.app.ui.my.site;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyChargerCollectFragment$$ViewBinder<T extends MyChargerCollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.cancel_collect_layout, "field 'mCancelLayout'");
    // The cancel bar is stored as a plain View, so unlike the other three fields it needs no
    // castView.
    target.mCancelLayout = view;
    view = finder.findRequiredView(source, R.id.cancel_collect, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel_collect, "field 'mCancel'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
    target.mRefreshLayout = null;
    target.mCancelLayout = null;
    target.mCancel = null;
  }
}
