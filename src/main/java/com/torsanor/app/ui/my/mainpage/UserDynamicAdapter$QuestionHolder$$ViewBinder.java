/*
 * Resolves the twenty-one view fields of a QuestionHolder from the item_comment layout, which
 * CommentHolder and VerifyHolder also inflate. It differs from the CommentHolder binder only by
 * also binding verify_status. bindQuestion later hides the comment, verify and content sections
 * and shows the question text. Even so, every id is still required here, so the layout must keep
 * them all.
 */
package com.torsanor.app.ui.my.mainpage;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserDynamicAdapter$QuestionHolder$$ViewBinder<T extends UserDynamicAdapter.QuestionHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field text when an id is absent. castView throws when
   * the view is not of the declared type. Either way, a layout change shows up as soon as a
   * QuestionHolder is constructed.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_layout, "field 'mItemLayout'");
    target.mItemLayout = finder.castView(view, R.id.item_layout, "field 'mItemLayout'");
    view = finder.findRequiredView(source, R.id.comment_score, "field 'mCommentScore'");
    target.mCommentScore = finder.castView(view, R.id.comment_score, "field 'mCommentScore'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'mCommentLayout'");
    target.mCommentLayout = finder.castView(view, R.id.comment_layout, "field 'mCommentLayout'");
    view = finder.findRequiredView(source, R.id.verify_name, "field 'mVerifyName'");
    target.mVerifyName = finder.castView(view, R.id.verify_name, "field 'mVerifyName'");
    // mVerifyStatus is bound here but not in the CommentHolder binder, because only QuestionHolder
    // and VerifyHolder declare that field.
    view = finder.findRequiredView(source, R.id.verify_status, "field 'mVerifyStatus'");
    target.mVerifyStatus = finder.castView(view, R.id.verify_status, "field 'mVerifyStatus'");
    view = finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
    // mVerifyLayout is a plain View field, so the lookup result is stored without a cast.
    target.mVerifyLayout = view;
    view = finder.findRequiredView(source, R.id.question_content, "field 'mQuestionContent'");
    target.mQuestionContent = finder.castView(view, R.id.question_content, "field 'mQuestionContent'");
    // mContent maps to comment_title. bindQuestion hides it and shows mQuestionContent instead.
    view = finder.findRequiredView(source, R.id.comment_title, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.comment_title, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.comment_photos, "field 'mPhotosLayout'");
    // comment_photos is the container that bindImages clears and refills with up to three
    // thumbnails.
    target.mPhotosLayout = finder.castView(view, R.id.comment_photos, "field 'mPhotosLayout'");
    view = finder.findRequiredView(source, R.id.plug_type_image, "field 'mPlugTypeImage'");
    target.mPlugTypeImage = finder.castView(view, R.id.plug_type_image, "field 'mPlugTypeImage'");
    view = finder.findRequiredView(source, R.id.rating, "field 'mRating'");
    target.mRating = finder.castView(view, R.id.rating, "field 'mRating'");
    view = finder.findRequiredView(source, R.id.plug_name, "field 'mPlugName'");
    target.mPlugName = finder.castView(view, R.id.plug_name, "field 'mPlugName'");
    view = finder.findRequiredView(source, R.id.plug_type, "field 'mPlugType'");
    target.mPlugType = finder.castView(view, R.id.plug_type, "field 'mPlugType'");
    view = finder.findRequiredView(source, R.id.operator_type, "field 'mOperatorType'");
    target.mOperatorType = finder.castView(view, R.id.operator_type, "field 'mOperatorType'");
    view = finder.findRequiredView(source, R.id.plug_size, "field 'mPlugSize'");
    target.mPlugSize = finder.castView(view, R.id.plug_size, "field 'mPlugSize'");
    view = finder.findRequiredView(source, R.id.plug_state, "field 'mPlugState'");
    target.mPlugState = finder.castView(view, R.id.plug_state, "field 'mPlugState'");
    view = finder.findRequiredView(source, R.id.plug_parameter_layout, "field 'mPlugParameterLayout'");
    target.mPlugParameterLayout = finder.castView(view, R.id.plug_parameter_layout, "field 'mPlugParameterLayout'");
    view = finder.findRequiredView(source, R.id.plug_layout, "field 'mPlugLayout'");
    target.mPlugLayout = finder.castView(view, R.id.plug_layout, "field 'mPlugLayout'");
    view = finder.findRequiredView(source, R.id.plug_state_icon, "field 'mPlugStateIcon'");
    target.mPlugStateIcon = finder.castView(view, R.id.plug_state_icon, "field 'mPlugStateIcon'");
    // mTime is bound to the date id and receives the creation time with seconds.
    view = finder.findRequiredView(source, R.id.date, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.date, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
  }

  /**
   * Clearing all twenty-one fields lets the holder drop its view references. bind and unbind must
   * list the same fields.
   */
  public void unbind(T target) {
    target.mItemLayout = null;
    target.mCommentScore = null;
    target.mCommentLayout = null;
    target.mVerifyName = null;
    target.mVerifyStatus = null;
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
