/*
 * Picks the two known keys out of a raw payment reply and ignores every other key; a null map
 * leaves both fields null.
 */
package com.torsanor.app.pay;

import java.util.Map;

/**
 * 支付宝支付结果: reads the map PayTask.payV2 answers (keys resultStatus and result).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are matched exactly, so a missing or differently spelled key leaves its field null.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            }
        }
    }

    /**
     * 9000 paid, 6001 cancelled by the user, anything else failed or unknown.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}
