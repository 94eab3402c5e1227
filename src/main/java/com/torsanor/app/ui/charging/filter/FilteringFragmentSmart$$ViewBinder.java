/*
 * Wires the views of a FilteringFragmentSmart instance by id and later clears them. bind looks
 * each required view up in source, casts it to the field's type and stores it on the target. For
 * the four sort rows and the root, it also installs a debouncing listener that forwards to
 * target.onClick. unbind nulls the same fields afterwards, so the fragment stops holding those
 * views.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class FilteringFragmentSmart$$ViewBinder<T extends FilteringFragmentSmart> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description if the id is absent from
    // source, so every one of these layout ids must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.smart_sort_layout, "field 'smartSort' and method 'onClick'");
    target.smartSort = finder.castView(view, R.id.smart_sort_layout, "field 'smartSort'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // delivered, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.distance_sort_layout, "field 'distanceSort' and method 'onClick'");
    target.distanceSort = finder.castView(view, R.id.distance_sort_layout, "field 'distanceSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.score_sort_layout, "field 'scoreSort' and method 'onClick'");
    target.scoreSort = finder.castView(view, R.id.score_sort_layout, "field 'scoreSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.price_low_to_high_sort_layout, "field 'priceLowSort' and method 'onClick'");
    target.priceLowSort = finder.castView(view, R.id.price_low_to_high_sort_layout, "field 'priceLowSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // priceExplain is bound without a listener, so taps on it never reach onClick.
    view = finder.findRequiredView(source, R.id.price_explain_layout, "field 'priceExplain'");
    target.priceExplain = finder.castView(view, R.id.price_explain_layout, "field 'priceExplain'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot' and method 'onClick'");
    target.mRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mContent is stored as a plain View with no cast and no click listener.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, so no view is kept once the binding is released.
    target.smartSort = null;
    target.distanceSort = null;
    target.scoreSort = null;
    target.priceLowSort = null;
    target.priceExplain = null;
    target.mRoot = null;
    target.mContent = null;
  }
}
