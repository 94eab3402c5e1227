/*
 * Static, stateless string building and parsing. The build methods put the app header, a command
 * code and the data fields into a plain frame. encode adds the checksum, escapes and end marker
 * for sending, and decode reverses that for a received frame. All values pass through hex strings,
 * converted with BluetoothHelper.
 */
package com.torsanor.app.ui.charging.bluetooth;

/**
 * Frames of the Bluetooth charger protocol, as hex strings.
 * <p>
 * A frame on the air is {@code 7E | body | checksum | 7F}. The body is a 6-byte header followed by
 * the command's data: byte 0 the source ({@code 01} the app, {@code 03} the charger), bytes 1-3
 * reserved ({@code 000000}), byte 4 the command code. The checksum is the XOR of the body's bytes.
 * Inside body and checksum the markers are escaped: {@code 7D}, {@code 7E} and {@code 7F} go out
 * as {@code 7D} followed by the byte XOR {@code 20}.
 * <p>
 * The build methods give the plain frame ({@code 7E} and the body, e.g. {@code 7E0100000024...});
 * {@link #encode} turns it into the bytes to send, {@link #decode} turns a received frame back
 * into the plain form, so replies are matched on prefixes such as {@code 7E0300000034}.
 * <p>
 * Commands of the app, each answered by the charger with the code plus 0x10: 21 connect (answered
 * by 31, the charger state, then 36, its prices), 22 user info (32), 23 stop charging (33, and 35
 * when the session has ended), 24 start charging (34), 28 unlock the charging gun (38). The app
 * acknowledges 34 and 35 with an empty-data frame of the same code. The data fields: the card id
 * as 16 bytes of ASCII padded with zero bytes, the pin code as 2 bytes of ASCII, then the charge
 * info of a twin-gun charger ({@link ChargeInfoFormatter}, empty for other chargers).
 */
public final class ChargeCommandCodec {

    /**
     * encode and decode add or strip exactly these two characters at each end.
     */
    private static final String FRAME_START = "7E";
    private static final String FRAME_END = "7F";
    private static final int ESCAPE = 0x7D;
    /**
     * The source byte 01 and the three reserved zero bytes; the command code follows.
     */
    private static final String APP_HEADER = "01000000";

    private static final String CMD_CONNECT = "21";
    private static final String CMD_USER_INFO = "22";
    private static final String CMD_STOP_CHARGE = "23";
    private static final String CMD_START_CHARGE = "24";
    private static final String CMD_UNLOCK = "28";
    private static final String ACK_START_CHARGE = "34";
    private static final String ACK_END_CHARGE = "35";

    /**
     * Field widths in bytes; asciiField cuts or pads every card id and pin code to these sizes.
     */
    private static final int CARD_ID_BYTES = 16;
    private static final int PIN_CODE_BYTES = 2;

    private ChargeCommandCodec() {
    }

    /**
     * Connect: the first command after the services are found; the charger answers with its
     * state (31) and its prices (36).
     */
    public static String buildCommand(String cardId, String chargeInfo) {
        // Connect carries the card id and charge info, but no pin code.
        return frame(CMD_CONNECT, asciiField(cardId, CARD_ID_BYTES) + chargeInfo);
    }

    /**
     * The user's card and pin code, sent in answer to the charger's state (31).
     */
    public static String buildUserInfoCommand(String cardId, String pinCode, String chargeInfo) {
        return frame(CMD_USER_INFO, userData(cardId, pinCode, chargeInfo));
    }

    public static String buildUnlockCommand(String cardId, String pinCode, String chargeInfo) {
        return frame(CMD_UNLOCK, userData(cardId, pinCode, chargeInfo));
    }

    public static String buildStartChargeCommand(String cardId, String pinCode, String chargeInfo) {
        return frame(CMD_START_CHARGE, userData(cardId, pinCode, chargeInfo));
    }

    public static String buildStopChargeCommand(String cardId, String pinCode, String chargeInfo) {
        return frame(CMD_STOP_CHARGE, userData(cardId, pinCode, chargeInfo));
    }

    public static String buildStartChargeAck(String chargeInfo) {
        return frame(ACK_START_CHARGE, chargeInfo);
    }

    public static String buildEndChargeAck(String chargeInfo) {
        return frame(ACK_END_CHARGE, chargeInfo);
    }

    /**
     * Plain frame (7E and body) to the hex of the bytes to send: checksum added, markers escaped,
     * end marker appended.
     */
    public static String encode(String command) {
        // The command must start with 7E. Its first two characters are dropped and the rest is
        // parsed as the body bytes.
        byte[] body = BluetoothHelper.hexToBytes(command.substring(FRAME_START.length()));
        StringBuilder builder = new StringBuilder(FRAME_START);
        for (byte b : body) {
            // Masking with 0xFF gives 0 to 255, so bytes above 7F compare correctly with the
            // markers in appendEscaped.
            appendEscaped(builder, b & 0xFF);
        }
        // The checksum covers the unescaped body and is escaped itself. Example: "7E0100000024"
        // has the body 01 00 00 00 24, and 01 ^ 24 = 25, so the result is "7E0100000024257F".
        appendEscaped(builder, checksum(body, body.length));
        return builder.append(FRAME_END).toString();
    }

    /**
     * Received frame (hex, 7E to 7F) to its plain form: markers unescaped, checksum checked and
     * dropped. A frame whose checksum does not match decodes to an empty string.
     */
    public static String decode(String frame) {
        // Upper-casing first means lower-case input, as BluetoothHelper.toHexString produces,
        // decodes the same way.
        String hex = frame.toUpperCase();
        // Drops the two-character marker at each end. The frame must be at least four characters
        // long, or substring throws.
        byte[] raw = BluetoothHelper.hexToBytes(hex.substring(FRAME_START.length(),
                hex.length() - FRAME_END.length()));
        byte[] unescaped = new byte[raw.length];
        int length = 0;
        for (int i = 0; i < raw.length; i++) {
            int b = raw[i] & 0xFF;
            // An escape byte at the very end has nothing to pair with and is kept as 7D.
            if (b == ESCAPE && i + 1 < raw.length) {
                // Example: the pair 7D 5E becomes 5E ^ 20 = 7E.
                b = (raw[++i] & 0xFF) ^ 0x20;
            }
            unescaped[length++] = (byte) b;
        }
        // The last unescaped byte is the checksum of all the bytes before it. Example:
        // "7e0300000034377f" unescapes to 03 00 00 00 34 37; 03 ^ 34 = 37 matches, so it decodes
        // to "7E0300000034".
        if (length < 1 || checksum(unescaped, length - 1) != (unescaped[length - 1] & 0xFF)) {
            return "";
        }
        // Upper-case output, so replies can be matched against prefixes such as 7E0300000034.
        return FRAME_START + BluetoothHelper.toHexString(
                BluetoothHelper.subBytes(unescaped, 0, length - 1)).toUpperCase();
    }

    private static String frame(String code, String data) {
        // There is no length field: the data is simply appended after the code.
        return FRAME_START + APP_HEADER + code + data;
    }

    private static String userData(String cardId, String pinCode, String chargeInfo) {
        return asciiField(cardId, CARD_ID_BYTES) + asciiField(pinCode, PIN_CODE_BYTES) + chargeInfo;
    }

    /**
     * Text as upper-case hex of its ASCII bytes, cut or padded with zero bytes to size bytes.
     */
    private static String asciiField(String text, int size) {
        // The field starts as all zero bytes, so a short text is padded with zeros. Example: "A7"
        // at size 2 gives "4137", null gives "0000", and a longer text is cut to size bytes.
        byte[] field = new byte[size];
        // getBytes uses the platform default charset, in which a non-ASCII character can take
        // several bytes.
        byte[] bytes = text == null ? new byte[0] : text.getBytes();
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size));
        return BluetoothHelper.toHexString(field).toUpperCase();
    }

    private static int checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i] & 0xFF;
        }
        return sum;
    }

    private static void appendEscaped(StringBuilder builder, int b) {
        // Example: 7E goes out as 7D5E, 7D as 7D5D and 7F as 7D5F.
        if (b == ESCAPE || b == 0x7E || b == 0x7F) {
            builder.append(String.format("%02X", ESCAPE));
            b ^= 0x20;
        }
        builder.append(String.format("%02X", b));
    }
}
