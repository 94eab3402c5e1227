/*
 * Parses a charger code once, in the constructor, into immutable parts: the code itself, the
 * connector number before the first '-', and the pin code after it. isHasBT follows from whether a
 * pin code was present. The raw input and the request type are kept exactly as given.
 */
package com.torsanor.app.ui.charging.charger;

import com.torsanor.app.bean.BtOrderBook;

/**
 * The charger a screen works on, from its charger code. The code is the text after "/pl/" in a
 * scanned link (up to '?', '#' or '/'; request type 1) or the number typed in (request type 2). It
 * is the connector number, followed, for a charger that also takes commands over Bluetooth, by
 * "-" and the charger's 2-character pin code: "10023" or "10023-A7". The connector number is what
 * the charger advertises over Bluetooth (see ChargerDetailFragment's scan).
 */
public class Info {

    private static final String LINK_MARKER = "/pl/";

    private final String qrCodeContent;
    private final int requestType;
    private final String chargerId;
    private final String groupZero;
    private final String pinCode;

    public Info(String qrCodeContent, int requestType) {
        this.qrCodeContent = qrCodeContent;
        this.requestType = requestType;
        // Only text containing /pl/ is cut. Text without it, such as a typed number, is used whole
        // after trimming.
        String code = qrCodeContent.trim();
        int marker = code.indexOf(LINK_MARKER);
        if (marker >= 0) {
            code = code.substring(marker + LINK_MARKER.length());
            // Cuts at each end character in turn: "abc/pl/10023-A7?s=1#t" becomes "10023-A7".
            for (char end : new char[]{'?', '#', '/'}) {
                int index = code.indexOf(end);
                if (index >= 0) {
                    code = code.substring(0, index);
                }
            }
        }
        chargerId = code;
        // Splits at the first '-': "10023-A7" gives connector "10023" and pin "A7", while "10023"
        // gives an empty pin code.
        int separator = code.indexOf('-');
        groupZero = separator < 0 ? code : code.substring(0, separator);
        pinCode = separator < 0 ? "" : code.substring(separator + 1);
    }

    /**
     * The charger of an order run over Bluetooth: its connector and pin code.
     */
    public Info(BtOrderBook orderBook) {
        // Rebuilt as a typed code (request type 2), so it parses exactly like user input.
        this(orderBook.getConnectorId() + "-" + orderBook.getPin_code(), 2);
    }

    public String getQrCodeContent() {
        return qrCodeContent;
    }

    public int getRequestType() {
        return requestType;
    }

    /** The charger code: connector number and, if any, its pin code. */
    public String getChargerId() {
        return chargerId;
    }

    /** The connector number. */
    public String getGroupZero() {
        return groupZero;
    }

    /** The Bluetooth pin code; empty for a charger without Bluetooth. */
    public String getPinCode() {
        return pinCode;
    }

    /** Whether the charger takes commands over Bluetooth: its code carries a pin code. */
    public boolean isHasBT() {
        return !pinCode.isEmpty();
    }
}
