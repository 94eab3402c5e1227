/*
 * Holds one DialogPlus and dismisses it only if it exists and is showing, returning whether a
 * dismissal happened; onDialogDismissed is an empty hook.
 */
package com.torsanor.app.ui.charging.charger;

import com.orhanobut.dialogplus.DialogPlus;

public class DialogController {

    protected DialogPlus dialog;

    protected boolean dismissDialog(DialogPlus dialog) {
        boolean dismiss = dialog != null && dialog.isShowing();
        if (dismiss) {
            dialog.dismiss();
        }
        return dismiss;
    }

    public boolean dismissCurrentDialog() {
        return dismissDialog(dialog);
    }

    public void onDialogDismissed() {

    }
}
