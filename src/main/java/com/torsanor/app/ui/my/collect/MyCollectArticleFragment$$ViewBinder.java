/*
 * Binds the fragment's list, refresh layout, delete button and button bar to its fields by view
 * id, and clears the same four fields again on unbind.
 */
package com.torsanor.app.ui.my.collect;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCollectArticleFragment$$ViewBinder<T extends MyCollectArticleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is missing,
    // and castView checks that the view fits the field's type.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.cancel_collect, "field 'mCancelCollect'");
    target.mCancelCollect = (TextView) finder.castView(view, R.id.cancel_collect, "field 'mCancelCollect'");
    view = finder.findRequiredView(source, R.id.ll_btns, "field 'mLlBtns'");
    target.mLlBtns = (LinearLayout) finder.castView(view, R.id.ll_btns, "field 'mLlBtns'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the fragment's hold on its views once they are torn down; they
    // stay unusable until the next bind.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mCancelCollect = null;
    target.mLlBtns = null;
  }
}
