/*
 * Encrypts and decrypts with Tea against a known byte vector in both directions, and round-trips a
 * short ID through the default-key pair. It also requires that bytes which are not ciphertext
 * decrypt to null.
 */
package com.obvezo.xxtea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.Test;

public class TeaTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The published vector of the XXTEA extension for PHP (byte-length word appended, key "1234567890"). */
    @Test
    public void matchesThePublishedVectorBothWays() {
        // The text comes to 39 UTF-8 bytes: 13 ASCII, 15 for five CJK characters, 8 for the
        // surrogate-pair flag and 3 for the full-width mark. That is not a multiple of four, so
        // the last word is only partly filled.
        byte[] plain = "Hello World! 你好，中国\uD83C\uDDE8\uD83C\uDDF3！".getBytes(UTF8);
        byte[] key = "1234567890".getBytes(UTF8);
        byte[] cipher = Base64.getDecoder().decode("D4t0rVXUDl3bnWdERhqJmFIanfn/6zAxAY9jD6n9MSMQNoD8TOS4rHHcGuE=");
        assertArrayEquals(cipher, Tea.encrypt(plain, key));
        assertArrayEquals(plain, Tea.decrypt(cipher, key));
    }

    @Test
    public void defaultKeyRoundTripAndRejectsWhatIsNoCiphertext() {
        byte[] spotId = "100234".getBytes(UTF8);
        assertEquals("100234", new String(Tea.decryptByDefaultKey(Tea.encryptByDefaultKey(spotId)), UTF8));
        // Three arbitrary bytes are not output of encryptByDefaultKey, and the test requires null
        // rather than an exception.
        assertNull(Tea.decryptByDefaultKey(new byte[]{1, 2, 3}));
    }
}
