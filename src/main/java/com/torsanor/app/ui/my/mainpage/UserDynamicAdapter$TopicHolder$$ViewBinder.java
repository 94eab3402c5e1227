/*
 * Fills the twelve view fields of a TopicHolder from the item_user_dynamic_topic layout and nulls
 * them on unbind. Unlike the article and video binders, it binds post_image and the title row
 * instead of an image grid or a video view. contentText is cast to a plain TextView here, not an
 * expandable one. ButterKnife.bind in the TopicHolder constructor finds this class by name.
 */
package com.torsanor.app.ui.my.mainpage;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserDynamicAdapter$TopicHolder$$ViewBinder<T extends UserDynamicAdapter.TopicHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field description when an id is missing. castView
   * throws when the view has the wrong type for its field.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.post_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.post_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.delete_divide, "field 'mDivide'");
    target.mDivide = view;
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'mLikeCount'");
    target.mLikeCount = finder.castView(view, R.id.like_count, "field 'mLikeCount'");
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = finder.castView(view, R.id.comment_count, "field 'mCommentCount'");
    // mTitleLayout, like mDivide and mDelete, is a plain View field and is stored without a cast.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = view;
    // The title id goes into mTxtActivityTitle, which bindTopic fills with the model title and a
    // leading icon.
    view = finder.findRequiredView(source, R.id.title, "field 'mTxtActivityTitle'");
    target.mTxtActivityTitle = finder.castView(view, R.id.title, "field 'mTxtActivityTitle'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
  }

  /**
   * unbind must null the same twelve fields that bind sets, so the holder keeps no view
   * references.
   */
  public void unbind(T target) {
    target.contentText = null;
    target.imageView = null;
    target.root = null;
    target.mDivide = null;
    target.mDelete = null;
    target.time = null;
    target.address = null;
    target.mLikeCount = null;
    target.mCommentCount = null;
    target.mTitleLayout = null;
    target.mTxtActivityTitle = null;
    target.location = null;
  }
}
