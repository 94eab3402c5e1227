/*
 * Shared menu-click handler that shows a fixed "coming soon" toast for any item it is attached to
 * and reports the click as consumed. One stateless instance serves every menu item.
 */
package com.torsanor.app.ui.my.order;

import android.view.MenuItem;

import com.obvezo.appbase.app.Toaster;

final class ComingSoonMenuListener implements MenuItem.OnMenuItemClickListener {
    private static final ComingSoonMenuListener instance = new ComingSoonMenuListener();

    private ComingSoonMenuListener() {
    }

    public static MenuItem.OnMenuItemClickListener getInstance() {
        return instance;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Toaster.showMessage("功能正在逐步开放");
        return true;
    }
}
