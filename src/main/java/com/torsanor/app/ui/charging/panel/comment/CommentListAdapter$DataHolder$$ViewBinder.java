/*
 * Connects the view fields of the comment row holder to the views in its row layout, and releases
 * them again. bind looks up every field's view by its resource id in the source view, and unbind
 * sets the same 29 fields back to null in the same order. The holder's constructor calls
 * ButterKnife.bind, so every field is filled before the adapter reads it. pictureAdapter is the
 * only holder field without a binding here, so this class neither sets nor clears it.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.AdorableView;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.view.NoScrollerGridView;

/**
 * The type parameter lets one binder serve DataHolder or any subclass of it, because fields are
 * assigned through the target's declared types.
 */
public class CommentListAdapter$DataHolder$$ViewBinder<T extends CommentListAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Fields declared as a plain View are assigned straight from findRequiredView, with no
        // cast. A required lookup fails with the quoted field description if the layout has no
        // view with that id, so the layout must keep every id used below.
        target.mBody = finder.findRequiredView(source, R.id.body, "field 'mBody'");
        target.mUserInfoLayout = finder.findRequiredView(source, R.id.user_info_layout, "field 'mUserInfoLayout'");
        // castView converts the found view to the field's declared type, here ImageView. The id
        // and description are passed again so that a type mismatch is reported against the right
        // field.
        target.mIcon = finder.castView(finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mName = finder.castView(finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
        target.mOtherCommentTips = finder.castView(finder.findRequiredView(source, R.id.index_of_other_comment, "field 'mOtherCommentTips'"), R.id.index_of_other_comment, "field 'mOtherCommentTips'");
        target.mTime = finder.castView(finder.findRequiredView(source, R.id.time1, "field 'mTime'"), R.id.time1, "field 'mTime'");
        target.mSignature = finder.castView(finder.findRequiredView(source, R.id.signature, "field 'mSignature'"), R.id.signature, "field 'mSignature'");
        target.mCertified = finder.castView(finder.findRequiredView(source, R.id.certified, "field 'mCertified'"), R.id.certified, "field 'mCertified'");
        target.mScoreLayout = finder.findRequiredView(source, R.id.score_layout, "field 'mScoreLayout'");
        target.mAskLayout = finder.findRequiredView(source, R.id.ask_layout, "field 'mAskLayout'");
        target.mVerifyLayout = finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
        target.mLabelComment = finder.findRequiredView(source, R.id.label_comment, "field 'mLabelComment'");
        target.mLabelVerify = finder.findRequiredView(source, R.id.label_verify, "field 'mLabelVerify'");
        target.mContent = finder.castView(finder.findRequiredView(source, R.id.content, "field 'mContent'"), R.id.content, "field 'mContent'");
        target.mAskText = finder.castView(finder.findRequiredView(source, R.id.ask_text, "field 'mAskText'"), R.id.ask_text, "field 'mAskText'");
        target.mVerifyText = finder.castView(finder.findRequiredView(source, R.id.verify_text, "field 'mVerifyText'"), R.id.verify_text, "field 'mVerifyText'");
        target.mReplyComment = finder.castView(finder.findRequiredView(source, R.id.reply_comment, "field 'mReplyComment'"), R.id.reply_comment, "field 'mReplyComment'");
        // The row's nested list is looked up here, but its layout manager and adapter are set
        // later in the DataHolder constructor, which needs this field to be non-null.
        target.mRawCommentRecyclerView = finder.castView(finder.findRequiredView(source, R.id.raw_comment_recyclerview, "field 'mRawCommentRecyclerView'"), R.id.raw_comment_recyclerview, "field 'mRawCommentRecyclerView'");
        target.mUserBrandLayout = finder.castView(finder.findRequiredView(source, R.id.user_brand_layout, "field 'mUserBrandLayout'"), R.id.user_brand_layout, "field 'mUserBrandLayout'");
        target.mContentPictureList = finder.castView(finder.findRequiredView(source, R.id.content_picture_list, "field 'mContentPictureList'"), R.id.content_picture_list, "field 'mContentPictureList'");
        target.mLikePlug = finder.castView(finder.findRequiredView(source, R.id.like_plug, "field 'mLikePlug'"), R.id.like_plug, "field 'mLikePlug'");
        target.mAdorableCommentLayout = finder.findRequiredView(source, R.id.adorable_comment_layout, "field 'mAdorableCommentLayout'");
        // The adorable_layout id is bound to an AdorableView field, so that layout element must be
        // an AdorableView or a subclass of it, or the cast fails.
        target.mAdorableView = finder.castView(finder.findRequiredView(source, R.id.adorable_layout, "field 'mAdorableView'"), R.id.adorable_layout, "field 'mAdorableView'");
        target.mOtherComment = finder.castView(finder.findRequiredView(source, R.id.other_comment, "field 'mOtherComment'"), R.id.other_comment, "field 'mOtherComment'");
        target.mOtherCommentImage = finder.castView(finder.findRequiredView(source, R.id.other_comment_image, "field 'mOtherCommentImage'"), R.id.other_comment_image, "field 'mOtherCommentImage'");
        target.mOtherCommentLayout = finder.findRequiredView(source, R.id.other_comment_layout, "field 'mOtherCommentLayout'");
        target.mRatedBar = finder.castView(finder.findRequiredView(source, R.id.rated_bar, "field 'mRatedBar'"), R.id.rated_bar, "field 'mRatedBar'");
        target.mScoreCountText = finder.castView(finder.findRequiredView(source, R.id.score_count_text, "field 'mScoreCountText'"), R.id.score_count_text, "field 'mScoreCountText'");
        target.mHeaderLayout = finder.findRequiredView(source, R.id.header_layout, "field 'mHeaderLayout'");
    }

    /**
     * Called when the holder no longer needs its views. Clearing every reference lets the views be
     * collected even while the holder object stays reachable.
     */
    @Override
    public void unbind(T target) {
        target.mBody = null;
        target.mUserInfoLayout = null;
        target.mIcon = null;
        target.mName = null;
        target.mOtherCommentTips = null;
        target.mTime = null;
        target.mSignature = null;
        target.mCertified = null;
        target.mScoreLayout = null;
        target.mAskLayout = null;
        target.mVerifyLayout = null;
        target.mLabelComment = null;
        target.mLabelVerify = null;
        target.mContent = null;
        target.mAskText = null;
        target.mVerifyText = null;
        target.mReplyComment = null;
        target.mRawCommentRecyclerView = null;
        target.mUserBrandLayout = null;
        target.mContentPictureList = null;
        target.mLikePlug = null;
        target.mAdorableCommentLayout = null;
        target.mAdorableView = null;
        target.mOtherComment = null;
        target.mOtherCommentImage = null;
        target.mOtherCommentLayout = null;
        target.mRatedBar = null;
        target.mScoreCountText = null;
        target.mHeaderLayout = null;
    }
}
