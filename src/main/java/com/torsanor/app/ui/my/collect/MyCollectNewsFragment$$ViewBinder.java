/*
 * Attaches the fragment's recycler view, refresh layout, delete button and button bar to its
 * fields by id. unbind nulls those four fields once the views are released.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCollectNewsFragment$$ViewBinder<T extends MyCollectNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.cancel_collect, "field 'mCancelCollect'");
    target.mCancelCollect = finder.castView(view, R.id.cancel_collect, "field 'mCancelCollect'");
    // castView converts each view to its field's declared type, so ll_btns must be a LinearLayout
    // and cancel_collect a TextView in the layout.
    view = finder.findRequiredView(source, R.id.ll_btns, "field 'mLlBtns'");
    target.mLlBtns = finder.castView(view, R.id.ll_btns, "field 'mLlBtns'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mCancelCollect = null;
    target.mLlBtns = null;
  }
}
