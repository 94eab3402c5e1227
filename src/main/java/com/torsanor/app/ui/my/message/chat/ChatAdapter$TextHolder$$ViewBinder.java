/*
 * Binds the plain text chat row: the base binder fills the shared header fields, then the single
 * content text view is resolved by id, and unbind clears both in the same order.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$TextHolder$$ViewBinder<T extends ChatAdapter.TextHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContent = null;
  }
}
