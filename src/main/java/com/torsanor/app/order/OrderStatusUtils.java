/*
 * Maps the integer order status codes to Chinese display labels, and tells which codes count as
 * active from a fixed list.
 */
package com.torsanor.app.order;

public class OrderStatusUtils {

    /**
     * Codes without a case and -900 both yield the same unknown label, so callers cannot tell them
     * apart from the text.
     */
    public static String getStatusText(int status) {
        switch (status) {
            case -2000:
                return "硬件无反应";
            case -900:
                return "未知";
            case -800:
                return "订单已取消";
            case -500:
                return "硬件故障";
            case -40:
                return "上报充电数据超时";
            case -30:
                return "电闸关闭超时";
            case -29:
                return "关电闸失败";
            case -20:
                return "连接超时";
            case -10:
                return "开电闸超时";
            case -7:
                return "拒绝充电";
            case -5:
                return "系统繁忙";
            case 0:
                return "订单已经生成，但未激活";
            case 100:
                return "等待连接";
            case 200:
                return "充电中";
            case 250:
                return "关闭电闸";
            case 300:
                return "充电完成";
            case 800:
                return "等待支付";
            case 1000:
                return "支付确认中";
            case 2000:
                return "已成功支付";
            case 10000001:
                return "订单不存在";
            default:
                return "未知";
        }
    }


    /**
     * Unlike OrderManager.isActive, this is an explicit list. 0, 100, 200, 250, 300 and 800, plus
     * the two lowest int values, return true. 1000, 2000 and every negative code named in
     * getStatusText return false.
     */
    public static boolean isActiveStatus(int orderStatus) {
        switch (orderStatus) {
            case Integer.MIN_VALUE:
            case 800:
            case -2147483647:
            case 0:
            case 100:
            case 200:
            case 250:
            case 300:
                return true;
            default:
                return false;
        }
    }
}
