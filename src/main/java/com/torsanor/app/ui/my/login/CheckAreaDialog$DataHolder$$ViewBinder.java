/*
 * Binds the view with id content in source to the holder's mContent field through the Finder,
 * which reports "field 'mContent'" if that view is missing; unbind sets the field back to null.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class CheckAreaDialog$DataHolder$$ViewBinder<T extends com.torsanor.app.ui.my.login.CheckAreaDialog.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
  }
}
