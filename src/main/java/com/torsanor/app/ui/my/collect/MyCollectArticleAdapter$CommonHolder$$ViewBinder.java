/*
 * Fills the seven views that article and video rows share: cover, user header, selection button,
 * time, address and post content. unbind clears them again. The ArticleHolder and VideoHolder
 * binders extend this one and call super first, so these fields are set before their own.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.UserInfoView;
import com.obvezo.appbase.view.ExpandableTextView;

public class MyCollectArticleAdapter$CommonHolder$$ViewBinder<T extends MyCollectArticleAdapter.CommonHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // mCover and mPostContentLayout stay plain Views. Every other field is cast to its declared
    // type and throws on a mismatch.
    target.mCover = (View) finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.userInfoView = finder.castView((View) finder.findRequiredView(source, R.id.user_info, "field 'userInfoView'"), R.id.user_info, "field 'userInfoView'");
    target.radioButton = finder.castView((View) finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'"), R.id.radioButton, "field 'radioButton'");
    target.time = finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
    target.address = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
    target.mPostContentLayout = (View) finder.findRequiredView(source, R.id.post_content_layout, "field 'mPostContentLayout'");
    target.mPostContent = finder.castView((View) finder.findRequiredView(source, R.id.post_content, "field 'mPostContent'"), R.id.post_content, "field 'mPostContent'");
  }

  /**
   * Clears the seven fields in the order bind set them.
   */
  @Override public void unbind(T target) {
    target.mCover = null;
    target.userInfoView = null;
    target.radioButton = null;
    target.time = null;
    target.address = null;
    target.mPostContentLayout = null;
    target.mPostContent = null;
  }
}
