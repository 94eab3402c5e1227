/*
 * Binds a ReSendMessageDialog.DataHolder's content TextView from a root object, failing when the
 * required id is absent, and nulls the field again on unbind.
 */
package com.torsanor.app.ui.my.message.chat.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ReSendMessageDialog$DataHolder$$ViewBinder<T extends ReSendMessageDialog.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'mContent'"), R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
  }
}
