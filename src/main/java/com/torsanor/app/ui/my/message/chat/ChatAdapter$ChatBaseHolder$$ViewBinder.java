/*
 * Base binder shared by every chat row holder. bind looks up the root, date, avatar, certification
 * icon, error marker and progress view by id and stores them on the holder, and unbind sets them
 * back to null. Each row-specific binder extends it and calls super at the start of its own bind
 * and unbind, so these fields are filled before any row field.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$ChatBaseHolder$$ViewBinder<T extends ChatAdapter.ChatBaseHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    // Root, error marker and progress are declared as plain View, so the found view is stored
    // without a cast.
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    target.mUserCertifyIcon = finder.castView(view, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    view = finder.findRequiredView(source, R.id.error_image, "field 'mErrorImage'");
    target.mErrorImage = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.progress = view;
  }

  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mDate = null;
    target.mIcon = null;
    target.mUserCertifyIcon = null;
    target.mErrorImage = null;
    target.progress = null;
  }
}
