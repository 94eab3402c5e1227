/*
 * Wires all eighteen view fields of the comment row holder from its inflated item view, then
 * clears them on unbind. bind runs when the holder's constructor calls ButterKnife.bind. It looks
 * up each id inside the given source view and casts it to the field's declared type, so a layout
 * missing an id or holding the wrong widget fails when the holder is created rather than at first
 * use. unbind reverses bind field for field, so both lists must change together whenever a field
 * is added to the holder.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.view.NoScrollerGridView;

public class DetailAdapter$CommentHolder$$ViewBinder<T extends DetailAdapter.CommentHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string names the field, so the finder's error says which binding failed.
        // R.id.icon is searched only within this row, so other row kinds that reuse the same id do
        // not clash.
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mCertified = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.certified, "field 'mCertified'"), R.id.certified, "field 'mCertified'");
        target.mHeaderLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.header_layout, "field 'mHeaderLayout'"), R.id.header_layout, "field 'mHeaderLayout'");
        target.mName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
        target.mIndexOfOtherComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.index_of_other_comment, "field 'mIndexOfOtherComment'"), R.id.index_of_other_comment, "field 'mIndexOfOtherComment'");
        target.mUserBrandLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.user_brand_layout, "field 'mUserBrandLayout'"), R.id.user_brand_layout, "field 'mUserBrandLayout'");
        target.mSignature = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.signature, "field 'mSignature'"), R.id.signature, "field 'mSignature'");
        target.mRatedBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rated_bar, "field 'mRatedBar'"), R.id.rated_bar, "field 'mRatedBar'");
        target.mScoreCountText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.score_count_text, "field 'mScoreCountText'"), R.id.score_count_text, "field 'mScoreCountText'");
        target.mScoreLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.score_layout, "field 'mScoreLayout'"), R.id.score_layout, "field 'mScoreLayout'");
        // Both expandable texts are the app's ExpandableTextView, so the layout must declare that
        // exact class at content and ask_text or the cast fails.
        target.mContent = (ExpandableTextView) finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'mContent'"), R.id.content, "field 'mContent'");
        target.mAskText = (ExpandableTextView) finder.castView((View) finder.findRequiredView(source, R.id.ask_text, "field 'mAskText'"), R.id.ask_text, "field 'mAskText'");
        target.mAskLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ask_layout, "field 'mAskLayout'"), R.id.ask_layout, "field 'mAskLayout'");
        target.mVerifyText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.verify_text, "field 'mVerifyText'"), R.id.verify_text, "field 'mVerifyText'");
        // The verify layout is kept as a plain View, so no cast is made and any widget type at
        // that id is accepted.
        target.mVerifyLayout = (View) finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
        target.mBody = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.body, "field 'mBody'"), R.id.body, "field 'mBody'");
        // The picture grid must be a NoScrollerGridView because the holder sets a picture adapter
        // on it whenever a comment has images.
        target.mContentPictureList = (NoScrollerGridView) finder.castView((View) finder.findRequiredView(source, R.id.content_picture_list, "field 'mContentPictureList'"), R.id.content_picture_list, "field 'mContentPictureList'");
        target.mAllComments = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.all_comments, "field 'mAllComments'"), R.id.all_comments, "field 'mAllComments'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field releases the row's views; the holder must not use these fields after
        // unbind until bind runs again.
        target.mIcon = null;
        target.mCertified = null;
        target.mHeaderLayout = null;
        target.mName = null;
        target.mIndexOfOtherComment = null;
        target.mUserBrandLayout = null;
        target.mSignature = null;
        target.mRatedBar = null;
        target.mScoreCountText = null;
        target.mScoreLayout = null;
        target.mContent = null;
        target.mAskText = null;
        target.mAskLayout = null;
        target.mVerifyText = null;
        target.mVerifyLayout = null;
        target.mBody = null;
        target.mContentPictureList = null;
        target.mAllComments = null;
    }
}
