/*
 * Fills the view fields of an EidAdapter row holder from one charger-number row, and clears them
 * in unbind. Widget fields go through castView so a view of the wrong class fails with a message
 * naming the field, while root and mMessage are stored as View. Every id is required, so the row
 * layout EidAdapter inflates must contain all six.
 */
package com.torsanor.app.ui.my.search;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchFragment$EidAdapter$ViewHolder$$ViewBinder<T extends com.torsanor.app.ui.my.search.SearchFragment.EidAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.eid, "field 'eid'");
    target.eid = finder.castView(view, R.id.eid, "field 'eid'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    target.mUserCertifyIcon = finder.castView(view, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = view;
  }

  /**
   * Drops all six view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.eid = null;
    target.mIcon = null;
    target.mName = null;
    target.mUserCertifyIcon = null;
    target.mMessage = null;
  }
}
