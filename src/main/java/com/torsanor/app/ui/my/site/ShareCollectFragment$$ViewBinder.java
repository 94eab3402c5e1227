/*
 * Binds the TabLayout and ViewPager of a ShareCollectFragment by resource id, casting each to its
 * field type. unbind nulls both so the fragment no longer references the views.
 */
package com.torsanor.app.ui.my.site;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ShareCollectFragment$$ViewBinder<T extends ShareCollectFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        target.mTab = null;
        target.mPager = null;
    }
}
