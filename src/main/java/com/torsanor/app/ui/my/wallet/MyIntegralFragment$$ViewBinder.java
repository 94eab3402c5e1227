/*
 * Connects MyIntegralFragment's views to the fragment. bind looks up each required view in the
 * source by id, casts it into the matching field, and sends clicks from the more, exchange and
 * earn-score views to the fragment's single onClick through debouncing listeners. unbind clears
 * the three fields.
 */
package com.torsanor.app.ui.my.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class MyIntegralFragment$$ViewBinder<T extends MyIntegralFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method in the error that findRequiredView raises
    // when the id is absent, so every listed id must exist in the layout.
    view = finder.findRequiredView(source, R.id.score, "field 'mScores'");
    target.mScores = finder.<TextView>castView(view, R.id.score, "field 'mScores'");
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.list, "field 'mRecyclerView'");
    // Only the more view is both stored in a field and given a click listener.
    view = finder.findRequiredView(source, R.id.more, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The exchange and earn-score views are not kept in fields, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.btn_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.earn_score, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mScores = null;
    target.mRecyclerView = null;
    target.mMoreBtn = null;
  }
}
