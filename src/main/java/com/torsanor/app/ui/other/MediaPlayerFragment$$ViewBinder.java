/*
 * Wires the media player fragment to its layout. bind stores six views in the fragment's fields
 * and sends taps on the video view, the play button, the error view and the root to the fragment's
 * single onClick. unbind nulls those fields, so the fragment's fields are set only between the two
 * calls.
 */
package com.torsanor.app.ui.other;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class MediaPlayerFragment$$ViewBinder<T extends MediaPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView' and method 'onClick'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    // Every tapped view reaches the same onClick, so the fragment tells them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_play, "field 'mVideoPlay' and method 'onClick'");
    target.mVideoPlay = finder.castView(view, R.id.video_play, "field 'mVideoPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_loding_error, "field 'mVideoError' and method 'onClick'");
    target.mVideoError = finder.castView(view, R.id.video_loding_error, "field 'mVideoError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_loading, "field 'mVideoLoding'");
    target.mVideoLoding = finder.castView(view, R.id.video_loading, "field 'mVideoLoding'");
    view = finder.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
    // root keeps the found View itself, with no cast to another type.
    target.root = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.tips = null;
    target.mVideoView = null;
    target.mVideoPlay = null;
    target.mVideoError = null;
    target.mVideoLoding = null;
    target.root = null;
  }
}
