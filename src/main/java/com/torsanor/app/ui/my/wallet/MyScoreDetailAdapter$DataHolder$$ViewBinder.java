/*
 * Copies the score, name and time views of one row into the holder's fields, which hold them only
 * between bind and unbind.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the name, score and time views of a points row on the points screen. All three ids are required in the item
 * layout.
 */
public class MyScoreDetailAdapter$DataHolder$$ViewBinder<T extends MyScoreDetailAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required and then cast to its field's type; a missing id or a
    // wrong type fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.score, "field 'mScore'");
    target.mScore = finder.castView(view, R.id.score, "field 'mScore'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
  }

  @Override
  public void unbind(T target) {
    // Clears all three views on unbind so that the holder releases them.
    target.mScore = null;
    target.mName = null;
    target.mTime = null;
  }
}
