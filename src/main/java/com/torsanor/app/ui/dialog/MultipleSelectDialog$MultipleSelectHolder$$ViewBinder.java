/*
 * Fills a MultipleSelectHolder's container, selection view and content view from the row layout by
 * id, and clears them on unbind. Each id is required, so a row layout missing one fails at bind
 * with the field's name in the message.
 */
package com.torsanor.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MultipleSelectDialog$MultipleSelectHolder$$ViewBinder<T extends MultipleSelectDialog.MultipleSelectHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.root, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.selected, "field 'mSelected'");
    target.mSelected = finder.castView(view, R.id.selected, "field 'mSelected'");
    view = finder.findRequiredView(source, R.id.item_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.item_content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    target.mContainer = null;
    target.mSelected = null;
    target.mContent = null;
  }
}
