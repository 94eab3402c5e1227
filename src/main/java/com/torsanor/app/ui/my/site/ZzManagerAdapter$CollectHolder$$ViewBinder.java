/*
 * Fills the four text fields of a CollectHolder row (name, apply time, state and state info) by
 * resource id, and clears them again in unbind. findRequiredView fails when an id is missing from
 * the row layout, and the field name in its message shows which view could not be found.
 */
package com.torsanor.app.ui.my.site;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ZzManagerAdapter$CollectHolder$$ViewBinder<T extends ZzManagerAdapter.CollectHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.apply_time, "field 'mApplyTime'");
    target.mApplyTime = finder.castView(view, R.id.apply_time, "field 'mApplyTime'");
    view = finder.findRequiredView(source, R.id.statu, "field 'mState'");
    target.mState = finder.castView(view, R.id.statu, "field 'mState'");
    view = finder.findRequiredView(source, R.id.statu_info, "field 'mStatuInfo'");
    target.mStatuInfo = finder.castView(view, R.id.statu_info, "field 'mStatuInfo'");
  }

  /**
   * Nulls each field so the holder no longer references the row's views.
   */
  @Override
  public void unbind(T target) {
    target.mName = null;
    target.mApplyTime = null;
    target.mState = null;
    target.mStatuInfo = null;
  }
}
