/*
 * Wires the row views of a plain notice item into a MessageSystemAdapter.DataHolder: bind looks up
 * each view by resource id in source and stores it in the matching field, and unbind clears those
 * fields again. DataHolder's constructor runs bind through ButterKnife.bind, so the fields are
 * filled before bindData reads any of them.
 */
package com.torsanor.app.ui.my.message.center;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torsanor.app.R;

public class MessageSystemAdapter$DataHolder$$ViewBinder<T extends MessageSystemAdapter.DataHolder> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the layout has no view
        // with this id, so a layout missing any of these ids breaks when the holder is created
        // rather than later.
        view = finder.findRequiredView(source, R.id.ic_next, "field 'mIcNext'");
        target.mIcNext = finder.castView(view, R.id.ic_next, "field 'mIcNext'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
        target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
        view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
        target.mTitleLayout = finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.delete_flag, "field 'mDeleteFlag'");
        target.mDeleteFlag = finder.castView(view, R.id.delete_flag, "field 'mDeleteFlag'");
        // The item layout is stored as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.item_layout, "field 'mItemLayout'");
        target.mItemLayout = view;
    }

    @Override
    public void unbind(T target) {
        target.mIcNext = null;
        target.mIcon = null;
        target.mTitle = null;
        target.mDate = null;
        target.mTitleLayout = null;
        target.mContent = null;
        target.mDeleteFlag = null;
        target.mItemLayout = null;
    }
}
