/*
 * An RxJava error callback that keeps the recharge dialog and passes it, with the emitted value
 * cast to Throwable, to the fragment's static showChargeError.
 */
package com.torsanor.app.ui.my.wallet;

final class ChargeErrorAction implements rx.functions.Action1 {

    private final com.orhanobut.dialogplus.DialogPlus dialog;

    private ChargeErrorAction(com.orhanobut.dialogplus.DialogPlus dialog) {
        this.dialog = dialog;
    }

    public static rx.functions.Action1 create(com.orhanobut.dialogplus.DialogPlus dialog) {
        return new ChargeErrorAction(dialog);
    }

    @Override
    public void call(Object p) {
        RechargeFragment.showChargeError(dialog, (Throwable) p);
    }
}
