/*
 * Static helpers for the Bluetooth charging flow. Hex and byte conversions let ChargeCommandCodec
 * build and parse frames. A map holds the price line formats for the charger's price reply, and
 * one method checks the adapter. submitOrder turns an offline order into JSON, encrypts it,
 * Base64-encodes it and posts it to the order API. The only state is the price map, which is
 * filled once when the class loads.
 */
package com.torsanor.app.ui.charging.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Base64;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.BtOrderBook;
import com.torsanor.app.order.OrderApi;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.LogUtils;
import com.obvezo.xxtea.Tea;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Byte and hex helpers for the Bluetooth charger frames (see {@link ChargeCommandCodec}), the
 * adapter state, the charger's price templates and the upload of an order the charger ran offline.
 */
public final class BluetoothHelper {

    /**
     * Price line per template id: the first byte of each 3-byte price entry of a 36 reply picks
     * the template, and "%s" takes the amount in yuan.
     */
    public static final Map<Integer, String> priceTemplates = new HashMap<>();

    static {
        // Keys 1 to 4 are the template ids; looking up any other id returns null.
        priceTemplates.put(1, "电费%s元/度");
        priceTemplates.put(2, "服务费%s元/度");
        priceTemplates.put(3, "停车费%s元/小时");
        priceTemplates.put(4, "占位费%s元/小时");
    }

    private BluetoothHelper() {
    }

    /**
     * True when the device has a Bluetooth adapter and it is switched on.
     */
    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on a device without Bluetooth, hence the null check
        // before isEnabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Lower-case hex of the bytes, two characters a byte; null gives an empty string.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is masked after the shift because b is sign-extended. For b = (byte)
            // 0xA5, b >> 4 is -6, and & 0x0F gives 10, written as 'a'.
            builder.append(Character.forDigit((b >> 4) & 0x0F, 16));
            builder.append(Character.forDigit(b & 0x0F, 16));
        }
        return builder.toString();
    }

    /**
     * Bytes of a hex string (either letter case), two characters a byte.
     */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character. A pair that is not hex makes parseInt
        // throw NumberFormatException, and a null string throws on length().
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Parsing as an int and then casting keeps values above 7F: "FF" gives 255, which is
            // cast to -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The length bytes of src from start.
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        return Arrays.copyOfRange(src, start, start + length);
    }

    /**
     * An unsigned big-endian number of up to 8 bytes, given as hex.
     */
    public static Long hexToLong(String hex) {
        // BigInteger reads the hex as an unsigned magnitude, so "01F4" gives 500 and leading zeros
        // do no harm.
        return new BigInteger(hex, 16).longValue();
    }

    /**
     * ASCII text of a hex field; the field is padded with zero bytes, which end the text.
     */
    public static String hexToString(String hex) {
        byte[] bytes = hexToBytes(hex);
        int length = 0;
        // Stops at the first zero byte: "41420043" gives "AB", and every byte after the zero is
        // ignored.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        // Decoded with the platform's default charset.
        return new String(bytes, 0, length);
    }

    /**
     * Uploads an order the charger ran over Bluetooth. The order book travels as its JSON,
     * encrypted with the default key and Base64-encoded, the same way the server sends one back
     * ({@link com.torsanor.app.json.BtOrderBookTypeAdapter}). A stored order is marked submitted.
     */
    public static void submitOrder(final Activity activity, final BtOrderBook orderBook) {
        // The JSON string becomes bytes in the platform default charset before it is encrypted.
        String json = App.getGson().toJson(orderBook);
        // NO_WRAP keeps the Base64 on a single line with no line breaks.
        String data = Base64.encodeToString(Tea.encryptByDefaultKey(json.getBytes()), Base64.NO_WRAP);
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the toasts are shown.
        ApiFactory.orderApi()
                .submitOfflineOrder(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderApi.OfflineOrder>() {
                    @Override
                    public void call(OrderApi.OfflineOrder result) {
                        if (result.isSuccess()) {
                            // Only the in-memory bean changes here; nothing in this method saves
                            // it.
                            orderBook.setSubmitStatus(1);
                            Toaster.showMessage("充电订单已提交");
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the submit status stays unchanged, so the same order can be
                        // submitted again.
                        LogUtils.logError(throwable);
                        Toaster.showNetworkError();
                    }
                });
    }
}
