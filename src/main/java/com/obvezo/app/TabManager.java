/*
 * Adds a tab-change callback to FragmentSwitcher's show and hide logic.
 */
package com.obvezo.app;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;

/**
 * A FragmentSwitcher for a screen's tabs: it tells a listener which tab is shown.
 */
public class TabManager extends FragmentSwitcher {
    private TabHost.OnTabChangeListener onTabChangeListener;

    public TabManager(Context context, FragmentManager fragmentManager, int containerId) {
        super(context, fragmentManager, containerId);
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    @Override
    public void switchTo(String tag) {
        super.switchTo(tag);
        // The listener fires only when the switch took effect, so unknown tags and null stay
        // silent; switching to the tag already shown fires it again.
        if (onTabChangeListener != null && tag != null && tag.equals(getCurrentTag())) {
            onTabChangeListener.onTabChanged(tag);
        }
    }
}
