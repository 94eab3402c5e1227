/*
 * Part of the stand-in for the WeChat open SDK, not a class of the SDK: WeChat Pay's side of a
 * payment. A merchant's server makes a prepay order with WeChat Pay (its trade number, total and
 * the address of the merchant's paid notice) and hands the app the prepay id; when the person pays
 * in WeChat, WeChat Pay posts the paid notice to that address. Here the notice is posted when
 * WeChat's answer to the app says paid (only a test, playing WeChat, answers so), in the form the
 * stand-in's payment service reads, as the Alipay stand-in (PayTask) posts its own.
 */
package com.tencent.mm.opensdk.openapi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WXPayOrders {

    /** prepay id -> {trade number, total in yuan, notice address}. */
    private static final Map<String, String[]> orders = new ConcurrentHashMap<>();

    private WXPayOrders() {
    }

    /** A merchant's server made a prepay order (WeChat Pay's unified order). */
    public static void unifiedOrder(String prepayId, String outTradeNo, String totalAmount, String notifyUrl) {
        orders.put(prepayId, new String[]{outTradeNo, totalAmount, notifyUrl});
    }

    /** The prepay order was paid in WeChat: its paid notice goes to the merchant's address once. */
    static void paid(String prepayId) {
        String[] order = prepayId == null ? null : orders.remove(prepayId);
        if (order == null) {
            return;
        }
        try {
            // WeChat Pay's own paid notice is XML or JSON with the total in fen, not this form
            // with the total in yuan.
            String body = "out_trade_no=" + URLEncoder.encode(order[0], "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(order[1], "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(order[2]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // WeChat Pay re-sends a notice until the merchant acknowledges it; here the reply code
            // goes unchecked and nothing is re-sent.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // WeChat Pay retries its notices later; the payment itself stands
        }
    }
}
