/*
 * Binds the VideoHolder's cover, root and video views after super.bind has filled the CommonHolder
 * fields. VideoHolder redeclares mCover, so the cover view is stored twice: super.bind puts it in
 * the inherited field, and this binder puts it in VideoHolder's own field.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.VideoView;

public class MyCollectArticleAdapter$VideoHolder$$ViewBinder<T extends MyCollectArticleAdapter.VideoHolder> extends MyCollectArticleAdapter$CommonHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.mCover = (View) finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.root = (View) finder.findRequiredView(source, R.id.root, "field 'root'");
    target.mVideoView = finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'"), R.id.video_view, "field 'mVideoView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mCover = null;
    target.root = null;
    target.mVideoView = null;
  }
}
