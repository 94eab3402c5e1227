package com.torsanor.app.ui.my.order;

/**
 * Holds only the dialog. The Throwable goes to the static PayFragment.showChargeError.
 */
final class PayChargeErrorAction implements rx.b.b_2 {
    private final com.orhanobut.dialogplus.a_2 dialog;

    private PayChargeErrorAction(com.orhanobut.dialogplus.a_2 dialog) {
        this.dialog = dialog;
    }

    public static rx.b.b_2 create(com.orhanobut.dialogplus.a_2 dialog) {
        return new PayChargeErrorAction(dialog);
    }

    @Override
    public void call(Object object) {
        PayFragment.showChargeError(dialog, (Throwable) object);
    }
}
