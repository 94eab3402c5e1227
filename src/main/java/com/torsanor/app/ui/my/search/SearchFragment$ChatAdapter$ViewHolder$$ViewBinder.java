/*
 * Fills the seven view fields of a ChatAdapter row holder from one inflated message row, and
 * clears them in unbind. Six of the fields are cast to TextView or ImageView, and root stays a
 * plain View because it only receives a click listener. findRequiredView throws if any id is
 * missing, so the message row layout must define unredcount, icon, name, content, date,
 * user_certify_icon and root.
 */
package com.torsanor.app.ui.my.search;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchFragment$ChatAdapter$ViewHolder$$ViewBinder<T extends com.torsanor.app.ui.my.search.SearchFragment.ChatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.unredcount, "field 'unredCount'");
    target.unredCount = finder.castView(view, R.id.unredcount, "field 'unredCount'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    target.mUserCertifyIcon = finder.castView(view, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
  }

  /**
   * Nulls each field set in bind, in the order the holder declares them.
   */
  @Override public void unbind(T target) {
    target.unredCount = null;
    target.mIcon = null;
    target.mName = null;
    target.mContent = null;
    target.mDate = null;
    target.mUserCertifyIcon = null;
    target.root = null;
  }
}
