/*
 * Gson adapter that reads an Integer either as a plain int or as Base64 text decrypted with Tea's
 * default key. JSON null and the empty string give null. Text that fails both parses surfaces as
 * JsonSyntaxException.
 */
package com.torsanor.app.json;

import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.obvezo.xxtea.Tea;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter jsonWriter, Integer value) throws IOException {
        writeInteger(jsonWriter, value);
    }

    @Override
    public Integer read(JsonReader jsonReader) throws IOException {
        return readInteger(jsonReader);
    }

    public void writeInteger(JsonWriter jsonWriter, Integer value) throws IOException {

    }

    public Integer readInteger(JsonReader jsonReader) throws IOException {
        Integer value = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            try {
                String result = jsonReader.nextString();
                // An empty string maps to null rather than to an error.
                if (!"".equals(result)) {
                    value = Integer.valueOf(parseInt(result));
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return value;
    }

    /**
     * 解析一个Int类型的字符串，可能被编码
     *
     * @param encodedInt 需要解析的包含int值的字符串，编码或者没有编码。
     * @return 解析出来的Int值
     */
    private int parseInt(String encodedInt) {
        int decoded;
        try {
            // Only whole ints parse here. For example, "12" gives 12, while "3.5" or an
            // out-of-range value such as "3000000000" fails and is treated as ciphertext.
            decoded = Integer.parseInt(encodedInt);
        } catch (NumberFormatException e) {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // wrapped. A non-numeric decrypted text throws NumberFormatException, which
            // readInteger turns into JsonSyntaxException.
            byte[] ret = Tea.decryptByDefaultKey(Base64.decode(encodedInt, Base64.DEFAULT));
            encodedInt = new String(ret);
            decoded = Integer.parseInt(encodedInt);
        }
        return decoded;
    }
}
