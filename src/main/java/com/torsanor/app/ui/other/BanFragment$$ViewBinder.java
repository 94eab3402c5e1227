/*
 * A ButterKnife view binder for the ban dialog fragment. bind finds each required view by id,
 * casts it into the fragment's matching field, and wires the positive button to the fragment's
 * onClick through a debouncing listener. unbind clears the same five fields so the fragment keeps
 * no view references.
 */
package com.torsanor.app.ui.other;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class BanFragment$$ViewBinder<T extends BanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not in the inflated layout.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.negative, "field 'mNegative'");
    target.mNegative = finder.castView(view, R.id.negative, "field 'mNegative'");
    view = finder.findRequiredView(source, R.id.positive, "field 'mPositive' and method 'onClick'");
    target.mPositive = finder.castView(view, R.id.positive, "field 'mPositive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRoot = null;
    target.mTitle = null;
    target.mContent = null;
    target.mNegative = null;
    target.mPositive = null;
  }
}
