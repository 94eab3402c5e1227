/*
 * Builds the three confirmation dialogs used around a charging order. Each method builds a
 * ConfirmDialog with the footer layout, shows it and returns the underlying DialogPlus, so callers
 * can dismiss it later. stopCharging adds an extra hint when the signed-in user's car brands
 * include the brand from VehicleMap.getTeslaBrand. chargingNoResponse appends the pin code when
 * the order's spot allows it.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torsanor.app.App;
import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

class OrderDialogs extends BaseBean {

    /**
     * The negative button only dismisses. The positive button runs the caller's listener, which is
     * given the dialog and so decides whether to dismiss it.
     */
    static DialogPlus stopCharging(Activity activity, DialogListeners.DialogClickListener listener) {
        String msg = "确认结束充电后，订单计费将终止；桩端锁会打开，您可断开枪头。";

        if (App.getAccountUser() != null) {
            VehicleBrand vehicleBrand = VehicleMap.getTeslaBrand();
            if (vehicleBrand != null) {
                // Commas are added around the list so that only whole codes match. With brands
                // "3,12", the list becomes ",3,12,", which contains ",12," but not ",1,".
                String myVehicleBrandCode = "," + App.getAccountUser().getAccountInfo().getMyCarBrands() + ",";
                if (myVehicleBrandCode.contains("," + vehicleBrand.getCodeBit() + ",")) {
                    msg = "确认结束充电后，订单计费将终止；桩端锁会打开，您可断开枪头。"
                            + "\n\n温馨提示：对于特斯拉车端枪头，请先在车内中控屏幕解锁后再拔出。";
                }
            }
        }

        // show() displays the dialog before getDialog() hands back the DialogPlus.
        return new ConfirmDialog.Builder(activity)
                .useFooterLayout().build()
                .setContent(msg)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", listener).show().getDialog();
    }

    static DialogPlus stopChargingNotReady(Activity activity) {
        String msg = "出于对车辆电池的保护，\n充电时间必须大于一分钟";
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout().build()
                .setContent(msg)
                .setPositiveButton("我知道了", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                });
        // The only button just dismisses, so the returned dialog needs no handling by the caller.
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

    static DialogPlus chargingNoResponse(Activity activity, Order order, final View.OnClickListener listener) {
        // The pin line is added only when getShowPinCode is non-zero; otherwise an empty string is
        // appended.
        String pinCode = order.getOrderSpot().getShowPinCode() == 0 ? "" : ("\n\n桩端解锁码：" + order.getPinCode());
        String msg = "充电桩暂无响应，已为您结束充电订单，充电费用将在充电桩恢复正常后结算" + pinCode;
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        // The span starts where the fixed message ends, so only the appended pin text is coloured
        // 0xFF333333. Without a pin the start equals ssb.length(), which gives an empty span.
        ssb.setSpan(new ForegroundColorSpan(0xFF333333), "充电桩暂无响应，已为您结束充电订单，充电费用将在充电桩恢复正常后结算".length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout().build()
                .setContent(ssb)
                .setPositiveButton("我知道了", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        // The listener is optional and runs before the dialog is dismissed.
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }


}
