package com.torsanor.app.ui.my.wallet;

/**
 * On failure, passes the throwable and the captured dialog to RechargeFragment.access$2100.
 */
final class ChargeErrorAction implements rx.b.b_2 {

    private final com.orhanobut.dialogplus.a_2 dialog;

    private ChargeErrorAction(com.orhanobut.dialogplus.a_2 dialog) {
        this.dialog = dialog;
    }

    public static rx.b.b_2 create(com.orhanobut.dialogplus.a_2 dialog) {
        return new ChargeErrorAction(dialog);
    }

    @Override
    public void call(Object p) {
        RechargeFragment.access$2100(dialog, (Throwable) p);
    }
}
