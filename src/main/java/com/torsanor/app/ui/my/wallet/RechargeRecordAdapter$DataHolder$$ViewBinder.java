/*
 * Binds a RechargeRecordAdapter record row holder. bind finds eight required views by id in
 * source, casts each to its field's type and stores it, and unbind clears the same eight fields.
 * No click listeners are attached, and a missing view makes bind fail with an exception naming the
 * field.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class RechargeRecordAdapter$DataHolder$$ViewBinder<T extends RechargeRecordAdapter.DataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup-and-cast pair repeats for each field; the description string serves only in
        // the failure message.
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.recordName, "field 'mRecordName'");
        target.mRecordName = finder.castView(view, R.id.recordName, "field 'mRecordName'");
        view = finder.findRequiredView(source, R.id.payName, "field 'mPayName'");
        target.mPayName = finder.castView(view, R.id.payName, "field 'mPayName'");
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
        view = finder.findRequiredView(source, R.id.trade_date, "field 'mTradeDate'");
        target.mTradeDate = finder.castView(view, R.id.trade_date, "field 'mTradeDate'");
        view = finder.findRequiredView(source, R.id.amount, "field 'mAmount'");
        target.mAmount = finder.castView(view, R.id.amount, "field 'mAmount'");
        view = finder.findRequiredView(source, R.id.status_layout, "field 'mStatusLayout'");
        target.mStatusLayout = finder.castView(view, R.id.status_layout, "field 'mStatusLayout'");
        view = finder.findRequiredView(source, R.id.item_center, "field 'mItemCenter'");
        target.mItemCenter = finder.castView(view, R.id.item_center, "field 'mItemCenter'");
    }

    @Override
    public void unbind(T target) {
        // Clears the fields in bind order so the holder no longer references the row's views.
        target.mIcon = null;
        target.mRecordName = null;
        target.mPayName = null;
        target.mContentLayout = null;
        target.mTradeDate = null;
        target.mAmount = null;
        target.mStatusLayout = null;
        target.mItemCenter = null;
    }
}
