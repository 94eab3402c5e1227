/*
 * Binds the row holder's six TextView fields to the views of one order row by resource id, and
 * clears them again. bind finds each id in the source view and casts it to the field's type,
 * reporting the field name if the view is missing. unbind sets every field back to null so the
 * holder no longer points at the row's views.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

@SuppressWarnings("unchecked")
public class FinishOrderAdapter$Holder$$ViewBinder<T extends FinishOrderAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.plugName = finder.castView((View) finder.findRequiredView(source, R.id.plug_name, "field 'plugName'"), R.id.plug_name, "field 'plugName'");
        target.plugType = finder.castView((View) finder.findRequiredView(source, R.id.plug_type, "field 'plugType'"), R.id.plug_type, "field 'plugType'");
        target.status = finder.castView((View) finder.findRequiredView(source, R.id.status, "field 'status'"), R.id.status, "field 'status'");
        target.amount = finder.castView((View) finder.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'");
        target.time = finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
        target.comment = finder.castView((View) finder.findRequiredView(source, R.id.comment, "field 'comment'"), R.id.comment, "field 'comment'");
    }

    @Override
    public void unbind(T target) {
        target.plugName = null;
        target.plugType = null;
        target.status = null;
        target.amount = null;
        target.time = null;
        target.comment = null;
    }
}
