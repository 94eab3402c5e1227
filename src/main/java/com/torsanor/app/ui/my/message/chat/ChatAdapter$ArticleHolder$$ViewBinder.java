/*
 * Wires the views of an article chat row to the fields of ChatAdapter.ArticleHolder, and clears
 * them again. bind first lets the base binder fill the shared header fields. It then looks up the
 * content text, text-only icon, article image, video cover and image count by id, and each of
 * these must exist in the inflated layout. unbind mirrors this by clearing the base fields first
 * and then its own five.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$ArticleHolder$$ViewBinder<T extends ChatAdapter.ArticleHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The base fields come first, so every row kind gets the same avatar, date, error and progress
    // wiring before its own views.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.text_image, "field 'mTextImage'");
    target.mTextImage = finder.castView(view, R.id.text_image, "field 'mTextImage'");
    view = finder.findRequiredView(source, R.id.article_image, "field 'mArticleImage'");
    target.mArticleImage = finder.castView(view, R.id.article_image, "field 'mArticleImage'");
    view = finder.findRequiredView(source, R.id.video_cover_image, "field 'mVideoCoverImage'");
    target.mVideoCoverImage = finder.castView(view, R.id.video_cover_image, "field 'mVideoCoverImage'");
    view = finder.findRequiredView(source, R.id.article_icon_count, "field 'mArticleImageCount'");
    target.mArticleImageCount = finder.castView(view, R.id.article_icon_count, "field 'mArticleImageCount'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContent = null;
    target.mTextImage = null;
    target.mArticleImage = null;
    target.mVideoCoverImage = null;
    target.mArticleImageCount = null;
  }
}
