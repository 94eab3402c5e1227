/*
 * Copies the seven views of one saved-news row into a DataHolder and later releases them. bind
 * looks each id up in source through the Finder and, for the typed fields, casts the view to the
 * field's type. unbind sets every field back to null so the holder no longer keeps the row's views
 * alive.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCollectNewsAdapter$DataHolder$$ViewBinder<T extends MyCollectNewsAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the quoted field text in its message,
    // so the row layout must contain every id listed here.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.topic_content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.delete_flag, "field 'mDeleteFlag'");
    target.mDeleteFlag = view;
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'");
    target.radioButton = finder.castView(view, R.id.radioButton, "field 'radioButton'");
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mDate = null;
    target.mImage = null;
    target.mContent = null;
    target.mContentLayout = null;
    target.mDeleteFlag = null;
    target.radioButton = null;
  }
}
