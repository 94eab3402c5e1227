/*
 * Connects PhotosAdapter.DataHolder's three view fields to the views of one photo item by id. The
 * mask is kept as a plain View, so it needs no cast, while the image and checkmark are cast to
 * their field types. unbind clears all three so the holder no longer references the views.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PhotosAdapter$DataHolder$$ViewBinder<T extends PhotosAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mMask = view;
    view = finder.findRequiredView(source, R.id.checkmark, "field 'mCheckmark'");
    target.mCheckmark = finder.castView(view, R.id.checkmark, "field 'mCheckmark'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mMask = null;
    target.mCheckmark = null;
  }
}
