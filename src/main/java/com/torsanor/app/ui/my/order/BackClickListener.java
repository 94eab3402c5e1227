/*
 * Adapts a CouponSelectFragment to View.OnClickListener; the constructor is private, so create is
 * the only way to build one.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;

/**
 * Forwards toolbar navigation clicks to the fragment's onBackClick, which hands back handling to
 * the activity.
 */
final class BackClickListener implements View.OnClickListener {
    private final CouponSelectFragment fragment;

    private BackClickListener(CouponSelectFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(CouponSelectFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on unchanged.
        fragment.onBackClick(view);
    }
}
