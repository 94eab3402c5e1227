/*
 * Binds a feedback chat row. After the base binder fills the shared header fields, it resolves the
 * spot name text and the description text by id. unbind clears those two after clearing the base
 * ones.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$FeedBackHolder$$ViewBinder<T extends ChatAdapter.FeedBackHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContent = null;
    target.mDescription = null;
  }
}
