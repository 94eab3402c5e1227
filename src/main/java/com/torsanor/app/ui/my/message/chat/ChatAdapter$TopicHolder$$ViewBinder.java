/*
 * Binds the topic-style share row. After the shared header fields, it resolves the summary text,
 * the title and the icon image by id. unbind clears the base fields and then these three.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$TopicHolder$$ViewBinder<T extends ChatAdapter.TopicHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Here content holds the shared item's summary, not a message body; ChatAdapter fills it from
    // the media summary.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.topic_icon, "field 'mTopicIcon'");
    target.mTopicIcon = finder.castView(view, R.id.topic_icon, "field 'mTopicIcon'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContent = null;
    target.mTitle = null;
    target.mTopicIcon = null;
  }
}
