/*
 * Fills SearchDetailFragment's four view fields from a view hierarchy and clears them again. bind
 * finds each id through the Finder, which requires the view to exist, then casts it to the field's
 * type and assigns it. unbind nulls the same fields.
 */
package com.torsanor.app.ui.my.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchDetailFragment$$ViewBinder<T extends SearchDetailFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    // The content layout field is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
  }

  @Override
  public void unbind(T target) {
    target.tips = null;
    target.mList = null;
    target.mRefreshLayout = null;
    target.mContentLayout = null;
  }
}
