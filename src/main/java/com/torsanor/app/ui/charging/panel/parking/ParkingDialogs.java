/*
 * Shows the charging-pile dialogs for the parking panel, each built with ConfirmDialog and its
 * footer layout and shown at once. One dialog fills a custom detail layout with three labelled
 * values, while the other three are two-button confirmations with caller-supplied text. In all of
 * them the caller passes the positive-button action, and in the three confirmations Cancel only
 * dismisses. The methods are static and package-private and share no state.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

public class ParkingDialogs {

    /**
     * Labelled "Report a repair". The three labels are looked up on the dialog returned by show(),
     * inside dialog_content_parking_detail. Note the mapping: serviceTel fills the charging-method
     * line (text_payment) and parkingType fills the payment-method line (text_pay_way).
     */
    static void showParkingInfo(Activity activity, String parkingId, String serviceTel, String parkingType, DialogListeners.DialogClickListener onReportClick) {
        ConfirmDialog dlg = new ConfirmDialog.Builder(activity).useFooterLayout()
                .setContentLayout(R.layout.dialog_content_parking_detail).build()
                .setPositiveButton("我要报修", onReportClick)
                .show();

        TextView parkingIdView = (TextView) dlg.getDialog().findViewById(R.id.text_info);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the placeholder
        // "暂无" ("none") instead of the value.
        parkingIdView.setText(String.format("电桩信息：%s", TextUtils.isEmpty(parkingId) ? "暂无" : parkingId));

        TextView text_payment = (TextView) dlg.getDialog().findViewById(R.id.text_payment);
        text_payment.setText(String.format("收费方式：%s", TextUtils.isEmpty(serviceTel) ? "暂无" : serviceTel));

        TextView text_pay_way = (TextView) dlg.getDialog().findViewById(R.id.text_pay_way);
        text_pay_way.setText(String.format("支付方式：%s", TextUtils.isEmpty(parkingType) ? "暂无" : parkingType));
    }

    static void showReportFaultConfirm(Activity activity, DialogListeners.DialogClickListener onConfirm) {
        // Asks the user to confirm submitting a charging-pile fault; any submission is left to
        // onConfirm.
        new ConfirmDialog.Builder(activity).useFooterLayout().build()
                .setContent("确认提交电桩故障信息？")
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    static void showCallDialog(Activity activity, String number, DialogListeners.DialogClickListener onConfirm) {
        // Shows the phone number as given, with no formatting, beside a "Call" button; any dialing
        // is left to onConfirm.
        new ConfirmDialog.Builder(activity).useFooterLayout().build()
                .setContent(number)
                .setPositiveButton("呼叫", onConfirm)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    static void showBindDialog(Activity activity, String parkingId, DialogListeners.DialogClickListener onConfirm) {
        // Same confirmation pattern, showing parkingId with a "Bind" button.
        new ConfirmDialog.Builder(activity).useFooterLayout().build()
                .setContent(parkingId)
                .setPositiveButton("绑定", onConfirm)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
