/*
 * Fills DetailFragment's four view fields from the inflated layout and attaches click listeners
 * that send both the close icon and the error report link into the fragment's single onClick,
 * which tells them apart by view id. bind has to run before the fragment uses these fields. unbind
 * clears them afterwards.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds DetailFragment's views by id and wires the close button and the error report link to
 * onClick. Each required lookup fails if the layout lacks that id.
 */
public class DetailFragment$$ViewBinder<T extends DetailFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
        target.mTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tips, "field 'mTips'"), R.id.tips, "field 'mTips'");
        // The close view is looked up once and used for both the field and the listener, so its
        // failure message names both uses.
        View closeView = (View) finder.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
        target.mClose = (ImageView) finder.castView(closeView, R.id.close, "field 'mClose'");
        // Each click is passed on with the clicked view, so onClick's switch on the id picks the
        // action.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // the error report link: only its click is bound
        ((View) finder.findRequiredView(source, R.id.spot_advice, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mTipsLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tips_layout, "field 'mTipsLayout'"), R.id.tips_layout, "field 'mTipsLayout'");
    }

    @Override
    public void unbind(T target) {
        // Only the four fields are cleared. The spot_advice view was never stored in a field, so
        // there is nothing to reset for it.
        target.mList = null;
        target.mTips = null;
        target.mClose = null;
        target.mTipsLayout = null;
    }
}
