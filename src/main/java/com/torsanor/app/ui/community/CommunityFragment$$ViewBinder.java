/*
 * Binds CommunityFragment's toolbar, tab strip, app bar, pager, coordinator layout and floating
 * button to its fields, and routes clicks on the fab and the menu view to the fragment's onClick.
 * findRequiredView throws if an id is absent from the layout, and castView throws if the view's
 * type does not match the field. unbind nulls the six view fields so the fragment drops its
 * references once the view is gone. The click listeners are set on the views themselves, so they
 * are not cleared here.
 */
package com.torsanor.app.ui.community;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class CommunityFragment$$ViewBinder<T extends com.torsanor.app.ui.community.CommunityFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup passes a description of the field it fills, which ButterKnife puts in the
        // exception message when the view is missing or of the wrong type.
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
        target.mToolBar = finder.castView(view, R.id.tool_bar, "field 'mToolBar'");

        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");

        view = finder.findRequiredView(source, R.id.bar_layout, "field 'mBarLayout'");
        target.mBarLayout = finder.castView(view, R.id.bar_layout, "field 'mBarLayout'");

        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");

        view = finder.findRequiredView(source, R.id.scrollable_layout, "field " +
                "'mScrollableLayout'");
        target.mScrollableLayout = finder.castView(view, R.id.scrollable_layout, "field " +
                "'mScrollableLayout'");

        // This view both fills mFab and receives onClick, so the lookup describes both uses.
        view = finder.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClick'");
        target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
        // The debouncing listener drops a click that arrives before the previous one has finished
        // its frame, so a quick double tap on the fab opens the publish options once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The brand drop-down arrow in the toolbar, the other @OnClick target.
        view = finder.findRequiredView(source, R.id.menu, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mToolBar = null;
        target.mTab = null;
        target.mBarLayout = null;
        target.mPager = null;
        target.mScrollableLayout = null;
        target.mFab = null;
    }
}
