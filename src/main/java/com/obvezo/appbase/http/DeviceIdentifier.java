/*
 * Derives a device identifier by joining the telephony device id, a digit string built from build
 * properties, the secure Android id, the Wi-Fi MAC address and the Bluetooth address. The joined
 * text is hashed with MD5 into 32 uppercase hex characters. The constructor fetches the system
 * services and the Android id once; getUniqueId reads the other values on each call.
 */
package com.obvezo.appbase.http;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvezo.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdentifier {
    private Context context;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private String androidId;

    public DeviceIdentifier(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        androidId = android.provider.Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }


    public String getUniqueId(){

        // If the telephony lookup throws, the exception is logged and deviceId stays null. The
        // concatenation below then contains the text "null" in its place, as it does for any other
        // null part.
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Each build field contributes the last digit of its length: a 7-character MODEL adds 7,
        // and a 12-character one adds 2.
        final String tmDevice = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
                (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
                (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
                (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10 ); //13 digits

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiAddress = wifiInfo.getMacAddress();
        // devices without bluetooth have no default adapter
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String deviceBluetoothId = bluetoothAdapter == null ? null : bluetoothAdapter.getAddress();

        String rawUniqueID = deviceId+tmDevice+androidId+wifiAddress+deviceBluetoothId;
        byte[] hash = null;
        String hashS = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(rawUniqueID.getBytes(), 0, rawUniqueID.length());
            hash = messageDigest.digest();

            for (int i = 0; i < hash.length; i++) {
                // Bytes below 0x10 get a leading zero so every byte yields exactly two hex digits;
                // for example, 0x0a becomes "0a" rather than "a".
                if ((0xff & hash[i]) <= 0x0f) {
                    hashS += "0";
                }
                hashS += Integer.toHexString(0xFF & hash[i]);
            }
        } catch (NoSuchAlgorithmException e) {
        }

        hashS = hashS.toUpperCase();

        // hashS is empty only when MD5 is unavailable. In that case a random UUID with its dashes
        // removed is returned, and it differs on every call.
        return TextUtils.isEmpty(hashS) ? UUID.randomUUID().toString().replace("-", "").toUpperCase() : hashS;
    }
}
