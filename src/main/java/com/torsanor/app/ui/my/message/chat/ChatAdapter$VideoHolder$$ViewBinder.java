/*
 * Binds the video chat row. After the shared header fields, it resolves the custom video view and
 * its progress text, and unbind clears them after the base fields. When a row is bound,
 * ChatAdapter passes the video view the adapter's player manager and the message.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$VideoHolder$$ViewBinder<T extends ChatAdapter.VideoHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'mProgressText'");
    target.mProgressText = finder.castView(view, R.id.progress_text, "field 'mProgressText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVideoView = null;
    target.mProgressText = null;
  }
}
