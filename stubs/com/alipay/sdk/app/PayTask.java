package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's {@code com.alipay.sdk.app.PayTask} (the alipaysdk-android AAR is left out
 * of the build), with the members the app calls: {@code PayTask(Activity)} and {@code payV2}. The
 * real call opens the Alipay wallet or Alipay's H5 cashier, talks to Alipay's servers and blocks on
 * a lock until that page ends; under Robolectric the page never runs, so the call would never
 * return. This one takes no money: payV2 answers the map Alipay gives when the cashier
 * is left unpaid (resultStatus "6001"), unless a test has set another status with
 * {@link #setResultStatus(String)} (billing answers paid only on a test's own call). When it
 * answers paid, it also does what Alipay's servers then do: post the paid notice (out_trade_no,
 * total_amount, trade_status TRADE_SUCCESS) to the order string's notify_url.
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
        if ("9000".equals(status)) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // The result is always empty here; for a paid order, Alipay's own result holds its signed
        // app-pay response as a JSON string.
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

    /** Posts Alipay's paid notice for the order string (key=value pairs, values URL-encoded) to its notify_url. */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo == null ? new String[0] : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (order.get("notify_url") == null) {
            return;
        }
        try {
            // Only these three fields are posted, and unsigned; Alipay's own notices also carry
            // fields such as trade_no and app_id, plus sign and sign_type.
            String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            // Alipay retries its notices later; the payment itself stands
        }
    }
}
