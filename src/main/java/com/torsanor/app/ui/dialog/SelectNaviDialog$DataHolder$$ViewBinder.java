/*
 * Looks up the required content view of a SelectNaviDialog.DataHolder by id into mContent on bind,
 * and sets it back to null on unbind.
 */
package com.torsanor.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SelectNaviDialog$DataHolder$$ViewBinder<T extends SelectNaviDialog.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
  }
}
