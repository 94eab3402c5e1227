/*
 * Error callback that passes the captured loading dialog and the emitted Throwable to the
 * fragment's own onPayResultError, not to a static handler.
 */
package com.torsanor.app.ui.my.order;

import com.obvezo.appbase.dialog.BaseDialog;

final class PayThrowableAction implements rx.functions.Action1 {
    private final PayFragment fragment;
    private final BaseDialog loader;

    private PayThrowableAction(PayFragment fragment, BaseDialog loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    public static rx.functions.Action1 create(PayFragment fragment, BaseDialog loader) {
        return new PayThrowableAction(fragment, loader);
    }

    @Override
    public void call(Object object) {
        // Emissions other than a Throwable fail this cast with ClassCastException.
        fragment.onPayResultError(loader, (Throwable) object);
    }
}
