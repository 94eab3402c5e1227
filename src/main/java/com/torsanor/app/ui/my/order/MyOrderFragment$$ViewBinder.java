/*
 * Binds the order screen's TabLayout and ViewPager fields to the views with the tab and pager ids,
 * reporting the field name if either is missing. unbind sets both fields to null.
 */
package com.torsanor.app.ui.my.order;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

@SuppressWarnings("unchecked")
public class MyOrderFragment$$ViewBinder<T extends MyOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mTab = finder.castView((View) finder.findRequiredView(source, R.id.tab, "field 'mTab'"), R.id.tab, "field 'mTab'");
        target.mPager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"), R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        target.mTab = null;
        target.mPager = null;
    }
}
