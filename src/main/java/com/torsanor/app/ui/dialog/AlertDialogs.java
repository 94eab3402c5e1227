/*
 * Static helpers that show dialogs through the app's ConfirmDialog: one with a fixed title and a
 * single acknowledge button, and one with cancel and confirm buttons. Each button first closes the
 * dialog and then hands off to an optional caller listener.
 */
package com.torsanor.app.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

public class AlertDialogs {

    /**
     * The first button's text and listener are passed as null, and the one given button only
     * dismisses.
     */
    public static void showMessage(Activity activity, String message) {
        ConfirmDialog.showDialog(activity, "提示", message, null, null, "我知道了", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Both listeners may be null. Each button dismisses the dialog before calling its listener and
     * passes a null View, so a listener must not use its argument.
     */
    public static void showConfirm(Activity activity, String title, String message, final View.OnClickListener cancelListener, final View.OnClickListener confirmListener) {
        ConfirmDialog.showDialog(activity, title, message, "取消", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        }, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(null);
                }
            }
        }).show();
    }
}
