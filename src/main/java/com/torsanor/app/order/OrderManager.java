/*
 * Keeps one process-wide copy of the current order's status and decides whether an incoming status
 * should replace it. updateOrderStatusInfo filters stale or redundant values for the same order,
 * then stores the value it accepts and posts a ListItem event on the shared bus. For three timeout
 * codes it also alerts the user, with a system notification when the app is in the background or a
 * dialog activity when it is in front. isActive and getOrderStatusInfo read the stored value, and
 * clearOrderStatusInfo drops it.
 */
package com.torsanor.app.order;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.utils.LogUtils;

public class OrderManager {

    private OrderStatusInfo orderStatusInfo;

    private int countType;

    private int orderCount;

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static OrderManager instance;


    private OrderManager() {
        init();
    }

    public static OrderManager getInstance() {
        if (instance == null)
            instance = new OrderManager();
        return instance;
    }

    public void init() {
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public OrderStatusInfo getOrderStatusInfo() {
        return orderStatusInfo;
    }

    /**
     * 更新本地订单状态
     */

    public void updateOrderStatusInfo(OrderStatusInfo newOrderStatusInfo) {
        // The filters below apply only when both values exist and compare equal under
        // OrderStatusInfo.equals; a null on either side goes straight to storage. Example: a local
        // mtime of 500 and a pushed mtime of 400 return early and leave the local state untouched.
        if (this.orderStatusInfo != null && newOrderStatusInfo != null && this.orderStatusInfo.equals(newOrderStatusInfo)) {
            // 新的订单推送为历史信息, 不予更新
            if (orderStatusInfo.getMtime() > newOrderStatusInfo.getMtime()) {
                LogUtils.debug("[mqtt] OrderManager --> 推送的 mtime 小于本地 mtime，不予更新订单数据");
                return;
            }
            // 推送与当前的订单状态一致, 不用更新
            if (this.orderStatusInfo.getStatus() == newOrderStatusInfo.getStatus() && this.orderStatusInfo.getCalcFeeIng() == newOrderStatusInfo.getCalcFeeIng()) {
                LogUtils.debug("[mqtt] OrderManager --> 推送的订单状态更本地的订单状态一致，无需广播更新");
                return;
            }
            // 同一毫秒内有多条推送时, 若推送状态小于本地状态, 不予更新
            if (orderStatusInfo.getMtime() == newOrderStatusInfo.getMtime()
                    && orderStatusInfo.getStatus() >= 0 && newOrderStatusInfo.getStatus() >= 0
                    && (orderStatusInfo.getStatus() < 0 || newOrderStatusInfo.getStatus() < 0 || newOrderStatusInfo.getStatus() < orderStatusInfo.getStatus())) {
                LogUtils.debug("[mqtt] OrderManager --> 推送的订单状态不满足条件，不予更新订单数据");
                return;
            }
        }
        // A value without an order id is stored as null, so such a push clears the local state.
        // The bus event is still posted in that case, as on every path that does not return early.
        this.orderStatusInfo = (newOrderStatusInfo == null || newOrderStatusInfo.getOrderId() == null ? null : newOrderStatusInfo);
        BusProvider.getBus().post(new ListItem(212));

        if (this.orderStatusInfo != null) {
            // 超时取消的订单状态, 提示用户
            switch (this.orderStatusInfo.getStatus()) {
                // Only these three codes raise the alert; OrderStatusUtils labels them as
                // gate-opening timeout, connection timeout and charging-data report timeout.
                case -10:
                case -20:
                case -40:
                    showCancelNotification();
                    break;
            }
        }
    }


    // 应用不在前台时发通知, 否则弹出超时对话框
    private void showCancelNotification() {
        // In the background the alert is a notification that reopens MainActivity; the fixed id
        // 1000 makes a newer notice replace an older one instead of stacking.
        if (!App.isForeground()) {
            long when = System.currentTimeMillis();
            Intent iAppDetail = new Intent(App.getInstance(), MainActivity.class);
            iAppDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent appDetail = PendingIntent.getActivity(App.getInstance(), 0, iAppDetail, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bmIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.ic_launcher);
            Notification notification = new NotificationCompat.Builder(App.getInstance())
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setLargeIcon(bmIcon)
                    .setAutoCancel(true)
                    .setContentTitle(App.getInstance().getString(R.string.app_name))
                    .setContentText("因连接超时, 您的充电订单已被取消")
                    .setTicker("因连接超时, 您的充电订单已被取消")
                    .setWhen(when)
                    .setContentIntent(appDetail).build();
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(App.getInstance().NOTIFICATION_SERVICE);
            notificationManager.notify(1000, notification);
        } else if (!App.isDialogSuppressed()) {
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.startDialogActivityWithoutBundle(App.getInstance().getApplicationContext(),
                            OrderTimeoutFragment.class);
                }
            });
        }
    }

    public void clearOrderStatusInfo() {
        this.orderStatusInfo = null;
    }

    /**
     * 订单是否处于进行中 (状态在 0 到 1000 之间)
     */
    public boolean isActive() {
        // Statuses 0 through 999 count as in progress, so 1000, 2000 and every negative code do
        // not. A null stored state gives false.
        return orderStatusInfo != null && orderStatusInfo.getStatus() >= 0 && orderStatusInfo.getStatus() < 1000;
    }
}
