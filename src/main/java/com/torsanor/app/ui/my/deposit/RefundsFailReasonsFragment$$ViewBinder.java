/*
 * Wires the refund-failure dialog's views to its fields and its confirm button to its click
 * handler, then clears those fields on unbind. Each lookup is required, so binding fails with the
 * quoted field name if the layout lacks that id.
 */
package com.torsanor.app.ui.my.deposit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class RefundsFailReasonsFragment$$ViewBinder<T extends RefundsFailReasonsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.negative, "field 'negative'");
    target.negative = finder.castView(view, R.id.negative, "field 'negative'");
    view = finder.findRequiredView(source, R.id.positive, "field 'positive' and method 'onClick'");
    target.positive = finder.castView(view, R.id.positive, "field 'positive'");
    // The debouncing listener drops rapid repeat taps on the confirm button before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Nulls every bound field so the fragment keeps no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.negative = null;
    target.positive = null;
    target.root = null;
  }
}
