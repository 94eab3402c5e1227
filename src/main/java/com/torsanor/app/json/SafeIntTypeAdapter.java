/*
 * Gson adapter that reads an Integer and falls back to -1 instead of failing. JSON null, empty
 * text, and any exception while parsing or decrypting all give -1. Plain ints are parsed directly.
 * Otherwise the text is Base64-decoded and decrypted with Tea's default key, and the part before
 * the first "|" is parsed.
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

public class SafeIntTypeAdapter extends TypeAdapter<Integer> {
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
        // -1 is also the result for a JSON null token, because this initial value is never
        // replaced on that path.
        Integer value = -1;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            String result = jsonReader.nextString();
            if (TextUtils.isEmpty(result)) {
                value = -1;
            } else {
                try {
                    value = parseLeadingInt(result);
                } catch (Exception e) {
                    value = -1;
                }
            }
        }
        return value;
    }

    /**
     * 解析一个SafeLeadingInt类型的字符串，可能被编码
     *
     * @param encodedInt 需要解析的包含leading int值的字符串，编码或者没有编码。
     * @return 解析出来的leading Int值
     */
    private int parseLeadingInt(String encodedInt) {
        int decoded;
        try {
            decoded = Integer.parseInt(encodedInt);
        } catch (NumberFormatException e) {
            byte[] ret = Tea.decryptByDefaultKey(Base64.decode(encodedInt, Base64.DEFAULT));
            encodedInt = new String(ret);
            // For example, the decrypted text "25|abc" splits into "25" and "abc" and gives 25.
            // Text with no "|" is parsed whole.
            String[] leadingIntArr = encodedInt.split("\\|");
            decoded = Integer.parseInt(leadingIntArr[0]);
        }
        return decoded;
    }
}
