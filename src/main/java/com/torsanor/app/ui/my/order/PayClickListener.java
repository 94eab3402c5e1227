/*
 * Click listener that forwards every click to the fragment's onBackClick, passing the clicked view
 * through.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;

final class PayClickListener implements View.OnClickListener {
    /**
     * Held for as long as the listener itself lives.
     */
    private final PayFragment fragment;

    private PayClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PayFragment fragment) {
        return new PayClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
