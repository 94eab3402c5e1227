/*
 * Binds the SecondCarHolder row. After the shared header fields from the base binder, it resolves
 * the content text, the preview image and the image-count text by id, using the same ids as the
 * article row. unbind clears the base fields first and then these three.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$SecondCarHolder$$ViewBinder<T extends ChatAdapter.SecondCarHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Any layout inflated for this holder must contain content, article_image and
    // article_icon_count, or the required lookup fails while the holder is being built.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.article_image, "field 'mArticleImage'");
    target.mArticleImage = finder.castView(view, R.id.article_image, "field 'mArticleImage'");
    view = finder.findRequiredView(source, R.id.article_icon_count, "field 'mArticleImageCount'");
    target.mArticleImageCount = finder.castView(view, R.id.article_icon_count, "field 'mArticleImageCount'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContent = null;
    target.mArticleImage = null;
    target.mArticleImageCount = null;
  }
}
