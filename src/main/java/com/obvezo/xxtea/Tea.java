/*
 * Runs XXTEA on byte arrays. toInts packs the bytes into words, and the word-level encrypt or
 * decrypt runs the rounds in place, with mx mixing each word with its neighbours and a key word.
 * toBytes then unpacks the result. Keys pass through fixKey first so they always give four words.
 * On decryption, toBytes checks the trailing length word before using it.
 */
package com.obvezo.xxtea;

import java.nio.charset.Charset;

/**
 * XXTEA (corrected block TEA, Wheeler and Needham, delta 0x9E3779B9), the encoding of the values
 * the server hides in its replies and links. The server sends them as Base64 text of the
 * ciphertext; callers Base64-decode first and pass the bytes here.
 *
 * Bytes are packed into 32-bit words little-endian. On encryption the plaintext length is
 * appended as one extra word, so decryption gives back the exact bytes and can tell a wrong key
 * or damaged input: it then returns null.
 */
public class Tea {
    private static final int DELTA = 0x9E3779B9;

    /**
     * The 128-bit key shared with the server.
     */
    private static final byte[] DEFAULT_KEY = "Xq3vT9mB2kLw7pZr".getBytes(Charset.forName("US-ASCII"));

    private Tea() {
    }

    /**
     * Decrypts data with the key shared with the server. Returns null when data is not a
     * ciphertext of that key.
     */
    public static byte[] decryptByDefaultKey(byte[] data) {
        return decrypt(data, DEFAULT_KEY);
    }

    /**
     * The inverse of decryptByDefaultKey, for the server side of the protocol.
     */
    public static byte[] encryptByDefaultKey(byte[] data) {
        return encrypt(data, DEFAULT_KEY);
    }

    static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            // Null or empty input is returned as given, unencrypted.
            return data;
        }
        // For example, 5 bytes become 2 data words plus the length word, which makes a 12-byte
        // ciphertext.
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
    }

    static byte[] decrypt(byte[] data, byte[] key) {
        // A ciphertext holds at least one data word and the length word.
        if (data == null || data.length < 8 || (data.length & 3) != 0) {
            return null;
        }
        return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z = v[n];
        int y;
        int sum = 0;
        int e;
        int p;
        // Fewer rounds for larger blocks: 2 words give 6 + 26 = 32 rounds, 3 words give 6 + 17 =
        // 23, and 53 or more words give the minimum of 6.
        int rounds = 6 + 52 / (n + 1);
        while (rounds-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Each word changes using its already updated predecessor z and its not yet
                // updated successor y. After the loop the last word wraps around to v[0], with p
                // equal to n.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z;
        int y = v[0];
        int e;
        int p;
        int rounds = 6 + 52 / (n + 1);
        // With wrapping int arithmetic this equals the sum after the last encryption round. DELTA
        // is odd, so sum reaches 0 only after exactly rounds subtractions.
        int sum = rounds * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            // Runs the encryption steps backwards, from the last word down to the first, so each
            // subtraction sees the same y, z, p and sum that its matching addition saw.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    /**
     * Keys are 16 bytes: a shorter key is padded with zeros, a longer one cut.
     */
    private static byte[] fixKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    /**
     * Little-endian words; with includeLength one more word holds the byte count.
     */
    private static int[] toInts(byte[] data, boolean includeLength) {
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i / 4 at bit 8 * (i % 4), so byte 0 is the lowest byte of word
            // 0.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * The inverse of toInts. With includeLength the last word gives the byte count; a count that
     * does not fit the words means the input was not a ciphertext of the key, and null is
     * returned.
     */
    private static byte[] toBytes(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // With 3 words, n is 8 here and only counts 5 to 8 pass, since fewer bytes would have
            // needed fewer words. Negative counts fail as well.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
