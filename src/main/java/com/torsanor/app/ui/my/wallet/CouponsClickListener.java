/*
 * A click listener that forwards every click, with the clicked view, to the given coupons
 * fragment's onNavigationClick; instances come only from create.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;

final class CouponsClickListener implements View.OnClickListener {

    private final MyCouponsFragment fragment;

    private CouponsClickListener(MyCouponsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MyCouponsFragment fragment) {
        return new CouponsClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onNavigationClick(v);
    }
}
