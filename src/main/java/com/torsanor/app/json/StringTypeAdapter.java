/*
 * Gson adapter for String that tries to decrypt every non-empty value it reads. The text is
 * Base64-decoded and then decrypted with Tea's default key. If either step yields nothing, or any
 * exception is thrown, the original text is kept. JSON null reads as null, and writing emits
 * values unchanged, without encryption.
 */
package com.torsanor.app.json;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.obvezo.xxtea.Tea;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter jsonWriter, String value) throws IOException {
        writeString(jsonWriter, value);
    }

    @Override
    public String read(JsonReader jsonReader) throws IOException {
        return readString(jsonReader);
    }

    public void writeString(JsonWriter jsonWriter, String value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(value);
        }
    }

    public String readString(JsonReader jsonReader) throws IOException {
        String value;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            value = null;
        } else {
            value = jsonReader.nextString();
            // Empty strings skip decryption and are returned as they are.
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Any text that decodes as Base64 and decrypts to non-empty bytes is replaced
                    // by the decrypted text, whether or not it was encrypted.
                    value = decryptString(value);
                } catch (Exception e) {
                    // 解密失败时保留原始字符串
                }
            }
        }
        return value;
    }

    /**
     * 解密String类型 ，base64解码，然后用default key来解密
     *
     * @param encodedString 需要解密的字符串
     * @return 解密后的字符串
     */
    private String decryptString(String encodedString) {
        byte[] originalBytes = Base64.decode(encodedString, Base64.DEFAULT);
        // An empty decode result keeps the input text.
        if (originalBytes == null || originalBytes.length == 0) {
            return encodedString;
        }
        byte[] decryptedBytes = Tea.decryptByDefaultKey(originalBytes);
        if (decryptedBytes == null || decryptedBytes.length == 0) {
            return encodedString;
        }
        // Uses the platform default charset, which is UTF-8 on Android.
        return new String(decryptedBytes);
    }
}
