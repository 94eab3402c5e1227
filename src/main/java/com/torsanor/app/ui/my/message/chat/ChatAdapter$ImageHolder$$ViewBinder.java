/*
 * Binds an image chat row on top of the shared header fields. It resolves the picture, a second
 * image view used as a darkened overlay while sending, and the percentage text. unbind clears the
 * base fields first, then these three.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$ImageHolder$$ViewBinder<T extends ChatAdapter.ImageHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.image_mask, "field 'mImageMask'");
    target.mImageMask = finder.castView(view, R.id.image_mask, "field 'mImageMask'");
    // The progress_text id is also bound by the video row binder, so both row layouts must define
    // it.
    view = finder.findRequiredView(source, R.id.progress_text, "field 'mProgressText'");
    target.mProgressText = finder.castView(view, R.id.progress_text, "field 'mProgressText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mImage = null;
    target.mImageMask = null;
    target.mProgressText = null;
  }
}
