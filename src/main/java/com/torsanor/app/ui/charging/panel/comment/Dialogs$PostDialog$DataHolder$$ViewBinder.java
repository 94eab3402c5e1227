/*
 * Binds the holder's content text view by id, failing if the id is absent, and clears that field
 * on unbind so the holder no longer refers to the view.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class Dialogs$PostDialog$DataHolder$$ViewBinder<T extends Dialogs.PostDialog.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    target.mContent = null;
  }
}
