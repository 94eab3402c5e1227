/*
 * ButterKnife view binder for SpotCommentDetailFragment. bind looks up each required view in
 * source by id, casts it to the type of the target field and assigns it. It then attaches a
 * debounced click listener to the comment input that forwards the tapped view to target.onClick.
 * unbind clears the six fields.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the header, list and like views and routes taps on the comment box to onClick.
 */
public class SpotCommentDetailFragment$$ViewBinder<T extends SpotCommentDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id here
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.image_top, "field 'mImageTop'");
    // castView likewise fails when the found view does not match the field's declared type.
    target.mImageTop = finder.castView(view, R.id.image_top, "field 'mImageTop'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'mBrandName'");
    target.mBrandName = finder.castView(view, R.id.brand_name, "field 'mBrandName'");
    view = finder.findRequiredView(source, R.id.brand_name_layout, "field 'mBrandNameLayout'");
    target.mBrandNameLayout = finder.castView(view, R.id.brand_name_layout, "field 'mBrandNameLayout'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.like, "field 'mLike'");
    target.mLike = finder.castView(view, R.id.like, "field 'mLike'");
    view = finder.findRequiredView(source, R.id.input_comment, "method 'onClick'");
    // DebouncingOnClickListener ignores a repeat click posted before the previous one has been
    // handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields lets the destroyed views be released; the listener on input_comment is not
   * touched here.
   */
  @Override public void unbind(T target) {
    target.mImageTop = null;
    target.mBrandName = null;
    target.mBrandNameLayout = null;
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mLike = null;
  }
}
