/*
 * Connects PostConsultationFragment's annotated fields and handlers to the inflated layout. bind
 * looks up each view by id in the source and casts it into the matching target field. For the
 * scroll view and the clickable icons it also installs listeners that forward to the fragment's
 * onTouch or onClick. unbind clears the fields again. bind can only succeed once the layout
 * holding these ids exists.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

public class PostConsultationFragment$$ViewBinder<T extends PostConsultationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so the error for a missing id points
    // at every use of it. The same view object is then cast and wired, which keeps the field and
    // its listener on one instance.
    view = finder.findRequiredView(source, R.id.ScrollView, "field 'mScrollView' and method 'onTouch'");
    target.mScrollView = finder.castView(view, R.id.ScrollView, "field 'mScrollView'");
    // The fragment's return value is passed straight back, so when onTouch returns true the scroll
    // view's own handling of that event is skipped.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.edit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.edit_count, "field 'mEditCount'");
    target.mEditCount = finder.castView(view, R.id.edit_count, "field 'mEditCount'");
    view = finder.findRequiredView(source, R.id.images, "field 'mImages'");
    target.mImages = finder.castView(view, R.id.images, "field 'mImages'");
    view = finder.findRequiredView(source, R.id.picture_count, "field 'mImageCount'");
    target.mImageCount = finder.castView(view, R.id.picture_count, "field 'mImageCount'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'");
    target.mImageLayout = finder.castView(view, R.id.image_layout, "field 'mImageLayout'");
    view = finder.findRequiredView(source, R.id.wechat, "field 'mWechat' and method 'onClick'");
    target.mWechat = finder.castView(view, R.id.wechat, "field 'mWechat'");
    // Every clickable icon shares the fragment's single onClick, which tells them apart by view
    // id; the debouncing base class is what calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weibo, "field 'mWeibo' and method 'onClick'");
    target.mWeibo = finder.castView(view, R.id.weibo, "field 'mWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.input_container, "field 'mInputContainer'");
    target.mInputContainer = finder.castView(view, R.id.input_container, "field 'mInputContainer'");
    view = finder.findRequiredView(source, R.id.emoji_pan_layout, "field 'mEmojiPanLayout'");
    target.mEmojiPanLayout = finder.castView(view, R.id.emoji_pan_layout, "field 'mEmojiPanLayout'");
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
    view = finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'");
    target.mInputBar = finder.castView(view, R.id.input_bar, "field 'mInputBar'");
    // The help icon has no field in the fragment, only the click handler, so it is wired here but
    // has nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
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
