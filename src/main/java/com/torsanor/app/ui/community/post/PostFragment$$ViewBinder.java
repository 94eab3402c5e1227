/*
 * Butter Knife view binder for PostFragment. bind looks up each required view in the inflated
 * layout by resource id, casts it to the declared field type and stores it in the fragment's
 * package-visible fields. It also attaches listeners that forward every click to the fragment's
 * one onClick handler, and the weibo long press to onLongClick. unbind clears the same view fields
 * so the fragment keeps no views after teardown. bind must run before any bound field is read, and
 * unbind only resets fields; it leaves the listeners on the views.
 */
package com.torsanor.app.ui.community.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.edittext.PostEditText;
import com.obvezo.appbase.pan.EmojiPanLayout;

/**
 * Typed on T so one binder serves PostFragment and its subclasses; it writes the fields directly,
 * which is why they cannot be private in PostFragment.
 */
public class PostFragment$$ViewBinder<T extends PostFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that needs a listener, so it holds the found view long enough to attach
    // one after the field is assigned.
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so a
    // layout edit that drops a view surfaces here at bind time.
    view = finder.findRequiredView(source, R.id.tips_layout, "field 'mTipsView' and method 'onClick'");
    target.mTipsView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap reaches onClick once; the
    // target is final so the anonymous listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // castView checks the found view against the field's type and reports the id and description
    // if it does not match.
    target.mEdit = finder.castView(finder.findRequiredView(source, R.id.edit, "field 'mEdit'"), R.id.edit, "field 'mEdit'");
    target.mEditCount = finder.castView(finder.findRequiredView(source, R.id.edit_count, "field 'mEditCount'"), R.id.edit_count, "field 'mEditCount'");
    target.mImages = finder.castView(finder.findRequiredView(source, R.id.images, "field 'mImages'"), R.id.images, "field 'mImages'");
    target.mImageCount = finder.castView(finder.findRequiredView(source, R.id.picture_count, "field 'mImageCount'"), R.id.picture_count, "field 'mImageCount'");
    target.mThumbnail = finder.castView(finder.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail'"), R.id.thumbnail, "field 'mThumbnail'");
    target.mImageLayout = finder.castView(finder.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'"), R.id.image_layout, "field 'mImageLayout'");
    view = finder.findRequiredView(source, R.id.position_layout, "field 'mPositionLayout' and method 'onClick'");
    target.mPositionLayout = finder.castView(view, R.id.position_layout, "field 'mPositionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPositionText = finder.castView(finder.findRequiredView(source, R.id.position_text, "field 'mPositionText'"), R.id.position_text, "field 'mPositionText'");
    view = finder.findRequiredView(source, R.id.position_del, "field 'mPositionDel' and method 'onClick'");
    target.mPositionDel = finder.castView(view, R.id.position_del, "field 'mPositionDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat, "field 'mWechat' and method 'onClick'");
    target.mWechat = finder.castView(view, R.id.wechat, "field 'mWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Weibo is the only view that gets both a click and a long-click listener, matching the two
    // annotations on the fragment.
    view = finder.findRequiredView(source, R.id.weibo, "field 'mWeibo', method 'onClick', and method 'onLongClick'");
    target.mWeibo = finder.castView(view, R.id.weibo, "field 'mWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns the fragment's result, so a long press is consumed only when onLongClick returns
        // true.
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_topic, "field 'mAddTopic' and method 'onClick'");
    target.mAddTopic = finder.castView(view, R.id.add_topic, "field 'mAddTopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputContainer = finder.castView(finder.findRequiredView(source, R.id.input_container, "field 'mInputContainer'"), R.id.input_container, "field 'mInputContainer'");
    target.mEmojiPanLayout = finder.castView(finder.findRequiredView(source, R.id.emoji_pan_layout, "field 'mEmojiPanLayout'"), R.id.emoji_pan_layout, "field 'mEmojiPanLayout'");
    view = finder.findRequiredView(source, R.id.keypad, "field 'mKeypad' and method 'onClick'");
    target.mKeypad = finder.castView(view, R.id.keypad, "field 'mKeypad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emoji, "field 'mEmoji' and method 'onClick'");
    target.mEmoji = finder.castView(view, R.id.emoji, "field 'mEmoji'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputBar = finder.castView(finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'"), R.id.input_bar, "field 'mInputBar'");
    // close_tips and help have no field, only a click listener; nothing for them appears in
    // unbind.
    view = finder.findRequiredView(source, R.id.close_tips, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called when the fragment's view is torn down; the nulls keep it from holding the old view
   * hierarchy.
   */
  @Override
  public void unbind(T target) {
    // Clears exactly the fields assigned in bind, in the same order; a new bound field must be
    // added here too.
    target.mTipsView = null;
    target.mEdit = null;
    target.mEditCount = null;
    target.mImages = null;
    target.mImageCount = null;
    target.mThumbnail = null;
    target.mImageLayout = null;
    target.mPositionLayout = null;
    target.mPositionText = null;
    target.mPositionDel = null;
    target.mWechat = null;
    target.mWeibo = null;
    target.mAddTopic = null;
    target.mInputContainer = null;
    target.mEmojiPanLayout = null;
    target.mKeypad = null;
    target.mEmoji = null;
    target.mInputBar = null;
  }
}
