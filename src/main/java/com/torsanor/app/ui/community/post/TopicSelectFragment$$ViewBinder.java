/*
 * Binds the search box, the two tab labels and the topic list of a TopicSelectFragment to its
 * fields. Taps on both tab labels are routed to its onTabClick through setClick. unbind nulls the
 * four fields but leaves the tab listeners in place on the views.
 */
package com.torsanor.app.ui.community.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the 4 @Bind fields and the @OnClick views of TopicSelectFragment; every id is required.
 */
public class TopicSelectFragment$$ViewBinder<T extends TopicSelectFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search, "field 'mSearch'");
        target.mSearch = finder.castView(view, R.id.search, "field 'mSearch'");
        // The description names both the field and the method, so a missing tab id reports that
        // the click handler could not be bound either.
        view = finder.findRequiredView(source, R.id.tab_actions, "field 'mTabActions' and method 'onTabClick'");
        target.mTabActions = finder.castView(view, R.id.tab_actions, "field 'mTabActions'");
        // The listener passes on the clicked view itself, so onTabClick can tell the two tabs
        // apart by its id.
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.tab_hot, "field 'mTabHot' and method 'onTabClick'");
        target.mTabHot = finder.castView(view, R.id.tab_hot, "field 'mTabHot'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
    }

    /**
     * A debouncing listener drops a second tap that arrives before the first is handled.
     */
    private void setClick(View view, final T target) {
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTabClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSearch = null;
        target.mTabActions = null;
        target.mTabHot = null;
        target.mList = null;
    }
}
