/*
 * Fills the ten view fields of a VideoHolder from its row layout and nulls them on unbind. The
 * list matches the article binder except that video_view replaces the image grid.
 */
package com.torsanor.app.ui.my.mainpage;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserDynamicAdapter$VideoHolder$$ViewBinder<T extends UserDynamicAdapter.VideoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field description when an id is absent. castView
   * throws on a type mismatch, such as video_view not being the app's VideoView.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    // mDivide and mDelete are plain View fields, so their views are stored without a cast.
    view = finder.findRequiredView(source, R.id.delete_divide, "field 'mDivide'");
    target.mDivide = view;
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'mLikeCount'");
    target.mLikeCount = finder.castView(view, R.id.like_count, "field 'mLikeCount'");
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = finder.castView(view, R.id.comment_count, "field 'mCommentCount'");
    // mVideoView receives the first video of the post in bindVideo.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
  }

  /**
   * All ten fields are cleared, so the holder no longer references the inflated views.
   */
  public void unbind(T target) {
    target.contentText = null;
    target.root = null;
    target.mDivide = null;
    target.mDelete = null;
    target.time = null;
    target.address = null;
    target.location = null;
    target.mLikeCount = null;
    target.mCommentCount = null;
    target.mVideoView = null;
  }
}
