/*
 * Connects WelcomeActivity's four view fields to their layout views and clears them again. bind
 * looks up each id as a required view and casts it to the field's type. unbind sets every field
 * back to null so the views are no longer referenced.
 */
package com.torsanor.app.ui.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking one of these ids fails here
   * rather than leaving a null field; the quoted field name is used in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = finder.castView(view, R.id.logo, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.tips, "field 'mTips'");
    view = finder.findRequiredView(source, R.id.skip, "field 'mSkip'");
    target.mSkip = finder.castView(view, R.id.skip, "field 'mSkip'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mLogo = null;
    target.mTips = null;
    target.mSkip = null;
  }
}
