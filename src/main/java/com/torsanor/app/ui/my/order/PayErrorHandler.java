/*
 * Error callback that hands the captured loading dialog and the emitted Throwable to the static
 * PayFragment.showPayError.
 */
package com.torsanor.app.ui.my.order;

import com.obvezo.appbase.dialog.BaseDialog;

final class PayErrorHandler implements rx.functions.Action1 {
    private final BaseDialog loader;

    private PayErrorHandler(BaseDialog loader) {
        this.loader = loader;
    }

    public static rx.functions.Action1 create(BaseDialog loader) {
        return new PayErrorHandler(loader);
    }

    @Override
    public void call(Object object) {
        // Emissions other than a Throwable fail this cast with ClassCastException.
        PayFragment.showPayError(loader, (Throwable) object);
    }
}
