/*
 * Looks up each view a CommentHolder needs inside the row view by its id and stores it in the
 * matching holder field. unbind sets those same fields back to null, so the holder no longer
 * points at the row's views. findRequiredView throws an exception that quotes the field name when
 * an id is absent, and castView does the same when a view has the wrong type. The layout given to
 * CommentHolder must therefore hold all 23 ids with the expected widget types.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.UserInfoView;
import com.obvezo.appbase.view.ExpandableTextView;

/**
 * Implements ButterKnife.ViewBinder directly instead of extending the CommonHolder binder, because
 * CommentHolder extends RecyclerView.ViewHolder and shares no fields with CommonHolder.
 */
public class MyCollectArticleAdapter$CommentHolder$$ViewBinder<T extends MyCollectArticleAdapter.CommentHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when the CommentHolder constructor calls ButterKnife.bind. source is the item view, and
   * every lookup below searches inside it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The cover is kept as a plain View, so it needs no cast. The adapter only toggles its
    // visibility and click listener.
    target.mCover = (View) finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.radioButton = finder.castView((View) finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'"), R.id.radioButton, "field 'radioButton'");
    // The user_info id must resolve to the project's UserInfoView; any other view type there fails
    // the cast.
    target.mUserInfoView = finder.castView((View) finder.findRequiredView(source, R.id.user_info, "field 'mUserInfoView'"), R.id.user_info, "field 'mUserInfoView'");
    target.mItemLayout = finder.castView((View) finder.findRequiredView(source, R.id.item_layout, "field 'mItemLayout'"), R.id.item_layout, "field 'mItemLayout'");
    // comment_score goes to a TextView that the adapter fills with the score label.
    target.mCommentScore = finder.castView((View) finder.findRequiredView(source, R.id.comment_score, "field 'mCommentScore'"), R.id.comment_score, "field 'mCommentScore'");
    target.mCommentLayout = finder.castView((View) finder.findRequiredView(source, R.id.comment_layout, "field 'mCommentLayout'"), R.id.comment_layout, "field 'mCommentLayout'");
    target.mVerifyName = finder.castView((View) finder.findRequiredView(source, R.id.verify_name, "field 'mVerifyName'"), R.id.verify_name, "field 'mVerifyName'");
    // The verify layout is stored as a plain View because the adapter only shows or hides it.
    target.mVerifyLayout = (View) finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
    target.mQuestionContent = finder.castView((View) finder.findRequiredView(source, R.id.question_content, "field 'mQuestionContent'"), R.id.question_content, "field 'mQuestionContent'");
    // The comment_title id feeds mContent, the expandable text that holds the comment body.
    target.mContent = finder.castView((View) finder.findRequiredView(source, R.id.comment_title, "field 'mContent'"), R.id.comment_title, "field 'mContent'");
    target.mPhotosLayout = finder.castView((View) finder.findRequiredView(source, R.id.comment_photos, "field 'mPhotosLayout'"), R.id.comment_photos, "field 'mPhotosLayout'");
    target.mPlugTypeImage = finder.castView((View) finder.findRequiredView(source, R.id.plug_type_image, "field 'mPlugTypeImage'"), R.id.plug_type_image, "field 'mPlugTypeImage'");
    target.mRating = finder.castView((View) finder.findRequiredView(source, R.id.rating, "field 'mRating'"), R.id.rating, "field 'mRating'");
    target.mPlugName = finder.castView((View) finder.findRequiredView(source, R.id.plug_name, "field 'mPlugName'"), R.id.plug_name, "field 'mPlugName'");
    target.mPlugType = finder.castView((View) finder.findRequiredView(source, R.id.plug_type, "field 'mPlugType'"), R.id.plug_type, "field 'mPlugType'");
    target.mOperatorType = finder.castView((View) finder.findRequiredView(source, R.id.operator_type, "field 'mOperatorType'"), R.id.operator_type, "field 'mOperatorType'");
    target.mPlugSize = finder.castView((View) finder.findRequiredView(source, R.id.plug_size, "field 'mPlugSize'"), R.id.plug_size, "field 'mPlugSize'");
    target.mPlugState = finder.castView((View) finder.findRequiredView(source, R.id.plug_state, "field 'mPlugState'"), R.id.plug_state, "field 'mPlugState'");
    target.mPlugParameterLayout = finder.castView((View) finder.findRequiredView(source, R.id.plug_parameter_layout, "field 'mPlugParameterLayout'"), R.id.plug_parameter_layout, "field 'mPlugParameterLayout'");
    target.mPlugLayout = finder.castView((View) finder.findRequiredView(source, R.id.plug_layout, "field 'mPlugLayout'"), R.id.plug_layout, "field 'mPlugLayout'");
    target.mPlugStateIcon = finder.castView((View) finder.findRequiredView(source, R.id.plug_state_icon, "field 'mPlugStateIcon'"), R.id.plug_state_icon, "field 'mPlugStateIcon'");
    // The date id feeds mTime, which the adapter fills with an absolute timestamp.
    target.mTime = finder.castView((View) finder.findRequiredView(source, R.id.date, "field 'mTime'"), R.id.date, "field 'mTime'");
    target.mLocation = finder.castView((View) finder.findRequiredView(source, R.id.location, "field 'mLocation'"), R.id.location, "field 'mLocation'");
  }

  /**
   * Nulls the same 23 fields that bind assigned, in the same order, so the holder keeps no
   * references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mCover = null;
    target.radioButton = null;
    target.mUserInfoView = null;
    target.mItemLayout = null;
    target.mCommentScore = null;
    target.mCommentLayout = null;
    target.mVerifyName = null;
    target.mVerifyLayout = null;
    target.mQuestionContent = null;
    target.mContent = null;
    target.mPhotosLayout = null;
    target.mPlugTypeImage = null;
    target.mRating = null;
    target.mPlugName = null;
    target.mPlugType = null;
    target.mOperatorType = null;
    target.mPlugSize = null;
    target.mPlugState = null;
    target.mPlugParameterLayout = null;
    target.mPlugLayout = null;
    target.mPlugStateIcon = null;
    target.mTime = null;
    target.mLocation = null;
  }
}
