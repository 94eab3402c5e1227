/*
 * Butter Knife binder for SpotsAdapter.PlugHolder. bind looks up each of the holder's ten views by
 * id in the source view and stores it in the matching field; unbind sets them all back to null.
 * The field names and ids here must match the fields in PlugHolder and the ids in the item layout.
 */
package com.torsanor.app.ui.charging.list;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class SpotsAdapter$PlugHolder$$ViewBinder<T extends com.torsanor.app.ui.charging.list.SpotsAdapter.PlugHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout and names the field in its
   * message. castView then casts the view to the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'mType'");
    target.mType = finder.castView(view, R.id.type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.speed, "field 'mSpeed'");
    target.mSpeed = finder.castView(view, R.id.speed, "field 'mSpeed'");
    view = finder.findRequiredView(source, R.id.company, "field 'mCompany'");
    target.mCompany = finder.castView(view, R.id.company, "field 'mCompany'");
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.rating, "field 'mRating'");
    target.mRating = finder.castView(view, R.id.rating, "field 'mRating'");
    view = finder.findRequiredView(source, R.id.rating_tips, "field 'mRatingTips'");
    target.mRatingTips = finder.castView(view, R.id.rating_tips, "field 'mRatingTips'");
    view = finder.findRequiredView(source, R.id.navi, "field 'mNavi'");
    target.mNavi = finder.castView(view, R.id.navi, "field 'mNavi'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  /**
   * Clearing the fields releases the item views the holder was keeping.
   */
  @Override public void unbind(T target) {
    target.mType = null;
    target.mStatus = null;
    target.mSpeed = null;
    target.mCompany = null;
    target.mDistance = null;
    target.mLocation = null;
    target.mRating = null;
    target.mRatingTips = null;
    target.mNavi = null;
    target.mList = null;
  }
}
