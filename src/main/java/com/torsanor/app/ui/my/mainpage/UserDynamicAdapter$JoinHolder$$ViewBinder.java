/*
 * Binds the single joinTime text view of a JoinHolder from the join_time id and nulls it on
 * unbind; a missing id or wrong view type throws when the holder is created.
 */
package com.torsanor.app.ui.my.mainpage;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserDynamicAdapter$JoinHolder$$ViewBinder<T extends UserDynamicAdapter.JoinHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.join_time, "field 'joinTime'");
    target.joinTime = finder.castView(view, R.id.join_time, "field 'joinTime'");
  }

  public void unbind(T target) {
    target.joinTime = null;
  }
}
