/*
 * Binds the six text views of an order row by id to the matching Holder fields: plug name, plug
 * type, status, amount, time and comment. unbind clears all six so the holder stops referencing
 * the views.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ErrorOrderAdapter$Holder$$ViewBinder<T extends ErrorOrderAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all six ids or binding fails.
    // castView gives each found view the field's TextView type.
    view = finder.findRequiredView(source, R.id.plug_name, "field 'plugName'");
    target.plugName = finder.castView(view, R.id.plug_name, "field 'plugName'");
    view = finder.findRequiredView(source, R.id.plug_type, "field 'plugType'");
    target.plugType = finder.castView(view, R.id.plug_type, "field 'plugType'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
  }

  @Override public void unbind(T target) {
    target.plugName = null;
    target.plugType = null;
    target.status = null;
    target.amount = null;
    target.time = null;
    target.comment = null;
  }
}
