/*
 * Error callback for the charge request that passes the captured dialog and the emitted Throwable
 * to the static PayFragment.showChargeError.
 */
package com.torsanor.app.ui.my.order;

final class PayChargeErrorAction implements rx.functions.Action1 {
    private final com.orhanobut.dialogplus.DialogPlus dialog;

    private PayChargeErrorAction(com.orhanobut.dialogplus.DialogPlus dialog) {
        this.dialog = dialog;
    }

    public static rx.functions.Action1 create(com.orhanobut.dialogplus.DialogPlus dialog) {
        return new PayChargeErrorAction(dialog);
    }

    @Override
    public void call(Object object) {
        // No fragment reference is needed because showChargeError is static.
        PayFragment.showChargeError(dialog, (Throwable) object);
    }
}
