/*
 * Wires the comment list fragment's views. It looks up the list, the empty layout and the comment
 * button in the source view and stores them in the fragment's fields. Clicks on the comment and
 * ask buttons are routed to the fragment's onClick.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class CommentListFragment$$ViewBinder<T extends CommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.empty_layout, "field 'mEmptyLayout'");
    // The comment view is both stored in a field and given a debouncing click listener.
    // findRequiredView fails if any of these ids is missing from the layout.
    view = finder.findRequiredView(source, R.id.comment, "field 'mTextComment' and method 'onClick'");
    target.mTextComment = finder.castView(view, R.id.comment, "field 'mTextComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ask, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Unbinding clears only the three fields; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mTextComment = null;
  }
}
