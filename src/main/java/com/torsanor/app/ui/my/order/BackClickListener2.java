package com.torsanor.app.ui.my.order;

import android.view.View;

/**
 * Forwards toolbar navigation clicks to the fragment's onBackClick, which hands back handling to
 * the activity.
 */
final class BackClickListener2 implements View.OnClickListener {
    private final CouponSelectFragment fragment;

    private BackClickListener2(CouponSelectFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(CouponSelectFragment fragment) {
        return new BackClickListener2(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
