/*
 * Fills the tab and pager fields of RecommendFriendFragment from its layout, and clears them again
 * on unbind.
 */
package com.torsanor.app.ui.my.search;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class RecommendFriendFragment$$ViewBinder<T extends RecommendFriendFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent from the layout,
        // and castView casts the found view to the field's type.
        view = finder.findRequiredView(source, R.id.indicator, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.indicator, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        // Nulling drops the view references once the view is gone.
        target.mTab = null;
        target.mPager = null;
    }
}
