/*
 * Looks up a PanelPagerFragment's toolbar, tab layout and pager by id and casts each to its field
 * type. It sets all three to null on unbind. If any view is missing, bind fails and names that
 * field.
 */
package com.torsanor.app.ui.charging.panel;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PanelPagerFragment$$ViewBinder<T extends PanelPagerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");
        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        target.mToolBar = null;
        target.mTab = null;
        target.mPager = null;
    }
}
