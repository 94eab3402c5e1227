/*
 * Fills the fragment's two bound view fields from its inflated content and clears them again. bind
 * has to run before the fragment reads mNickEdit or mDelete, and unbind runs once its view is
 * gone.
 */
package com.torsanor.app.ui.my;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the edit field and clear button of EditNickFragment (and EditChargerNumberFragment).
 */
public class EditNickFragment$$ViewBinder<T extends EditNickFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and the quoted field name goes into
    // that failure's message.
    view = finder.findRequiredView(source, R.id.nick_edit, "field 'mNickEdit'");
    target.mNickEdit = finder.castView(view, R.id.nick_edit, "field 'mNickEdit'");
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.delete, "field 'mDelete'");
  }

  @Override
  public void unbind(T target) {
    // Dropping both references lets the destroyed view hierarchy be freed while the fragment
    // itself lives on.
    target.mNickEdit = null;
    target.mDelete = null;
  }
}
