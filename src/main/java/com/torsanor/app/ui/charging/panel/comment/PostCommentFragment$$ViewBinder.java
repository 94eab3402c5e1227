/*
 * Binds the post-comment layout's views into the fields of a PostCommentFragment and wires its
 * touch and click handlers. bind looks each view up by id, casts it to the field's type and
 * assigns it; for views that also have handlers, the same view receives a listener that forwards
 * to the target's onTouch or onClick. unbind then clears every field that bind assigned, so bind
 * must run before those fields are read.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.edittext.PostEditText;
import com.obvezo.appbase.pan.EmojiPanLayout;

/**
 * The type parameter lets one binder serve PostCommentFragment and its subclasses. The fields it
 * writes are package-private, which is why this class sits in the same package.
 */
public class PostCommentFragment$$ViewBinder<T extends PostCommentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names the field in that error. castView uses the same string when the view's type
        // does not match the field.
        target.mItemTotal = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_total, "field 'mItemTotal'"), R.id.item_total, "field 'mItemTotal'");
        target.mRatingTotal = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_total, "field 'mRatingTotal'"), R.id.rating_total, "field 'mRatingTotal'");
        target.mTextTotal = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_total, "field 'mTextTotal'"), R.id.text_total, "field 'mTextTotal'");
        target.mTriangleDivider = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.triangle_divider, "field 'mTriangleDivider'"), R.id.triangle_divider, "field 'mTriangleDivider'");
        target.mRatingPrice = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_price, "field 'mRatingPrice'"), R.id.rating_price, "field 'mRatingPrice'");
        target.mTextPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_price, "field 'mTextPrice'"), R.id.text_price, "field 'mTextPrice'");
        target.mRatingEnvironment = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_environment, "field 'mRatingEnvironment'"), R.id.rating_environment, "field 'mRatingEnvironment'");
        target.mTextEnvironment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_environment, "field 'mTextEnvironment'"), R.id.text_environment, "field 'mTextEnvironment'");
        target.mRatingService = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_service, "field 'mRatingService'"), R.id.rating_service, "field 'mRatingService'");
        target.mTextService = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_service, "field 'mTextService'"), R.id.text_service, "field 'mTextService'");
        target.mOtherRating = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.other_rating, "field 'mOtherRating'"), R.id.other_rating, "field 'mOtherRating'");
        // A view that has both a field and a handler is looked up once and reused for both, so the
        // field and the listener always refer to the same instance.
        View view;
        view = (View) finder.findRequiredView(source, R.id.ScrollView, "field 'mScrollView' and method 'onTouch'");
        target.mScrollView = (NestedScrollView) finder.castView(view, R.id.ScrollView, "field 'mScrollView'");
        ((View) view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouch(p0, p1);
            }
        });
        target.mEdit = (PostEditText) finder.castView((View) finder.findRequiredView(source, R.id.edit, "field 'mEdit'"), R.id.edit, "field 'mEdit'");
        target.mEditCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.edit_count, "field 'mEditCount'"), R.id.edit_count, "field 'mEditCount'");
        target.mImages = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.images, "field 'mImages'"), R.id.images, "field 'mImages'");
        // The id picture_count is bound to the field mImageCount. The id and the field name
        // differ, so search by the id when changing the layout.
        target.mImageCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.picture_count, "field 'mImageCount'"), R.id.picture_count, "field 'mImageCount'");
        target.mImageLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'"), R.id.image_layout, "field 'mImageLayout'");
        view = (View) finder.findRequiredView(source, R.id.wechat, "field 'mWechat' and method 'onClick'");
        target.mWechat = (ImageView) finder.castView(view, R.id.wechat, "field 'mWechat'");
        // ButterKnife's debouncing listener drops clicks that arrive before its posted re-enable
        // has run. Several rapid taps on any of these icons therefore reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.weibo, "field 'mWeibo' and method 'onClick'");
        target.mWeibo = (ImageView) finder.castView(view, R.id.weibo, "field 'mWeibo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInputContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_container, "field 'mInputContainer'"), R.id.input_container, "field 'mInputContainer'");
        target.mEmojiPanLayout = (EmojiPanLayout) finder.castView((View) finder.findRequiredView(source, R.id.emoji_pan_layout, "field 'mEmojiPanLayout'"), R.id.emoji_pan_layout, "field 'mEmojiPanLayout'");
        view = (View) finder.findRequiredView(source, R.id.keypad, "field 'mKeypad' and method 'onClick'");
        target.mKeypad = (ImageView) finder.castView(view, R.id.keypad, "field 'mKeypad'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.emoji, "field 'mEmoji' and method 'onClick'");
        target.mEmoji = (ImageView) finder.castView(view, R.id.emoji, "field 'mEmoji'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInputBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'"), R.id.input_bar, "field 'mInputBar'");
        // The help view has no field and only gets a click handler, which is why unbind has
        // nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.help, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears every field that bind assigned. The listeners set on the views are left attached.
     */
    @Override
    public void unbind(T target) {
        target.mItemTotal = null;
        target.mRatingTotal = null;
        target.mTextTotal = null;
        target.mTriangleDivider = null;
        target.mRatingPrice = null;
        target.mTextPrice = null;
        target.mRatingEnvironment = null;
        target.mTextEnvironment = null;
        target.mRatingService = null;
        target.mTextService = null;
        target.mOtherRating = null;
        target.mScrollView = null;
        target.mEdit = null;
        target.mEditCount = null;
        target.mImages = null;
        target.mImageCount = null;
        target.mImageLayout = null;
        target.mWechat = null;
        target.mWeibo = null;
        target.mInputContainer = null;
        target.mEmojiPanLayout = null;
        target.mKeypad = null;
        target.mEmoji = null;
        target.mInputBar = null;
    }
}
