/*
 * Shows a cancellable single-button dialog with the deposit rules text; the content is
 * left-aligned and the button only closes the dialog.
 */
package com.torsanor.app.ui.my.deposit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

public class DepositRulesDialog {

    static void showRules(Context context) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(context).setCancelable(true).singleButton().build().setTitle("保证金")
                .setContent("1.即日起，用户使用充电服务需要交纳平台保证金，保证金只作为充电行为的保障，不做其他用途。\n" +
                        "2.您可以在我的-钱包-保证金中进行缴纳。\n" +
                        "3.您可在账户没有未支付及充电中订单的前提下随时提现保证金。")
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismiss();
            }
        });
        // Start gravity is applied after building so the multi-line numbered rules align to the
        // reading edge rather than the dialog's default alignment.
        confirmDialog.getContentView().setGravity(Gravity.START);
        confirmDialog.getDialog().show();
    }

}
