/*
 * Computes an HMAC with MD5 as the hash and a 64-byte block, and renders it as lowercase hex.
 * hmac() does the keyed hashing on bytes, and hmacHex() wraps it for UTF-8 strings, returning an
 * empty string when an exception is thrown before the hex loop.
 */
package com.torsanor.app.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmacUtils {

    private static byte[] md5(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(input);
        return md.digest();
    }

    public static byte[] hmac(byte[] key, byte[] data) throws NoSuchAlgorithmException {
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];

        for (int i = 0; i < 64; i++) {
            ipad[i] = (byte) 0x36;
            opad[i] = (byte) 0x5c;
        }
        byte[] actual_key = new byte[64];
        byte[] k0;
        int i;
        // Keys longer than the 64-byte block are first hashed down to 16 bytes, and shorter keys
        // are zero-padded; a 10-byte key fills indexes 0-9 and leaves 10-63 at zero.
        if (key.length > 64) {
            k0 = md5(key);
        } else {
            k0 = key;
        }

        for (i = 0; i < k0.length; i++) {
            actual_key[i] = k0[i];
        }

        if (k0.length < 64) {
            for (i = k0.length; i < actual_key.length; i++) {
                actual_key[i] = 0;
            }
        }

        byte[] k_ipad = new byte[64];
        for (i = 0; i < 64; i++) {
            k_ipad[i] = (byte) (actual_key[i] ^ ipad[i]);
        }

        // The inner message is the 64 key-xor-ipad bytes followed by the data, written from offset
        // 64, so 5 data bytes give a 69-byte array.
        byte[] k_ipad_data = new byte[k_ipad.length + data.length];
        for (i = 0; i < k_ipad.length; i++) {
            k_ipad_data[i] = k_ipad[i];
        }
        for (i = 0; i < data.length; i++) {
            k_ipad_data[actual_key.length + i] = data[i];
        }

        byte[] k_ipad_data_md5 = md5(k_ipad_data);

        byte[] k_opad = new byte[64];
        for (i = 0; i < 64; i++) {
            k_opad[i] = (byte) (actual_key[i] ^ opad[i]);
        }

        // The outer message is key-xor-opad (64 bytes) followed by the 16-byte inner digest, 80
        // bytes in all; its MD5 is the 16-byte result.
        byte[] k_opad_ipad = new byte[k_opad.length + k_ipad_data_md5.length];
        for (i = 0; i < k_opad.length; i++) {
            k_opad_ipad[i] = k_opad[i];
        }
        for (i = 0; i < k_ipad_data_md5.length; i++) {
            k_opad_ipad[actual_key.length + i] = k_ipad_data_md5[i];
        }

        return md5(k_opad_ipad);
    }

    public static String hmacHex(String key, String data) {
        String result = "";
        try {
            byte[] key_bytes = key.getBytes("UTF-8");
            byte[] data_bytes = data.getBytes("UTF-8");
            byte[] hmac = hmac(key_bytes, data_bytes);
            StringBuilder sb = new StringBuilder("");
            String tempStr;
            for (int n = 0; n < hmac.length; n++) {
                // Each byte is masked to 0-255 and left-padded to two hex digits, so 0x0a gives
                // "0a" and the 16-byte digest becomes 32 characters.
                tempStr = Integer.toHexString(hmac[n] & 0XFF);
                if (tempStr.length() == 1) {
                    sb.append("0").append(Integer.toHexString(hmac[n] & 0XFF));
                } else {
                    sb.append(Integer.toHexString(hmac[n] & 0XFF));
                }
                result = sb.toString().toLowerCase();
            }
        } catch (Exception ignored) {}
        // When an exception is thrown before the hex loop, such as a missing MD5 algorithm,
        // callers get the empty string and no other signal.
        return result;

    }

}
