package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's {@code com.alipay.sdk.app.PayTask} (the alipaysdk-android AAR is left out
 * of the build), with the members the app calls: {@code PayTask(Activity)} and {@code payV2}. The
 * real call opens the Alipay wallet or Alipay's H5 cashier, talks to Alipay's servers and blocks on
 * a lock until that page ends; under Robolectric the page never runs, so the call would never
 * return. This one takes no money: payV2 answers the map Alipay gives when the cashier
 * is left unpaid (resultStatus "6001"), unless a test has set another status with
 * {@link #setResultStatus(String)} (billing answers paid only on a test's own call).
 */
public class PayTask {

    /** Alipay's status for a cashier left without paying. */
    public static final String STATUS_CANCELED = "6001";

    private static volatile String resultStatus = STATUS_CANCELED;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the status the following payV2 calls answer, e.g. "9000" paid, "4000" failed;
     * null puts back the unpaid answer.
     */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? STATUS_CANCELED : status;
    }

    /**
     * Answers at once with the keys of Alipay's result map: resultStatus, result, memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memoOf(status));
        return result;
    }

    private static String memoOf(String status) {
        switch (status) {
            case "9000":
                return "处理成功";
            case STATUS_CANCELED:
                return "用户中途取消";
            case "4000":
                return "订单支付失败";
            default:
                return "";
        }
    }
}
