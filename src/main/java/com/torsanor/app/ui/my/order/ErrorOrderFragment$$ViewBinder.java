/*
 * Binds the list, the swipe refresh layout and the tips view by id, and routes clicks on the close
 * view to the fragment's onClick. unbind clears the three view fields.
 */
package com.torsanor.app.ui.my.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ErrorOrderFragment$$ViewBinder<T extends ErrorOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tipsView, "field 'mTipsView'");
    // The tips field is a plain View, so no cast is needed.
    target.mTipsView = view;
    // The close view is looked up only to attach the listener and is not stored. The debouncing
    // listener collapses rapid repeated clicks into one onClick call.
    view = finder.findRequiredView(source, R.id.closeView, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mList = null;
    target.mRefreshLayout = null;
    target.mTipsView = null;
  }
}
