/*
 * Gson type adapter for string fields that arrive Base64-encoded and encrypted. Reading decodes
 * and decrypts the value to plain text, and the untyped read and write overrides just delegate to
 * the String-typed helpers.
 */
package com.torsanor.app.ui.my;

import android.util.Base64;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;
import com.obvezo.xxtea.Tea;

import java.io.IOException;

public class EncryptedStringAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Casts to String, so a non-String value throws ClassCastException here.
        writeEncrypted(out, (String) value);
    }

    // Serializing is not supported; nothing is written.
    public void writeEncrypted(JsonWriter out, String value) throws IOException {
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readEncrypted(in);
    }

    // Decodes the Base64 text and decrypts it with the default key.
    public String readEncrypted(JsonReader in) throws IOException {
        String encrypted = in.nextString();
        // Expects a string token, and the decrypted bytes become text through the platform default
        // charset.
        return new String(Tea.decryptByDefaultKey(Base64.decode(encrypted, Base64.DEFAULT)));
    }
}
