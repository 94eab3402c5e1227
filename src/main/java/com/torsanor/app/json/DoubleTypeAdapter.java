/*
 * Gson adapter that reads a Double either as a plain number or as Base64 text decrypted with Tea's
 * default key. JSON null and the empty string give null. Text that fails both the plain parse and
 * the decrypted parse surfaces as JsonSyntaxException.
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

public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter jsonWriter, Double value) throws IOException {
        writeDouble(jsonWriter, value);
    }

    @Override
    public Double read(JsonReader jsonReader) throws IOException {
        return readDouble(jsonReader);
    }

    public void writeDouble(JsonWriter jsonWriter, Double value) throws IOException {

    }

    public Double readDouble(JsonReader jsonReader) throws IOException {
        Double value = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            try {
                // Number tokens are read as their text too, so 3.5 arrives as "3.5" and parses
                // directly.
                String result = jsonReader.nextString();
                // An empty string maps to null rather than to an error.
                if (!"".equals(result)) {
                    value = Double.valueOf(parseDouble(result));
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return value;
    }

    /**
     * 解析一个Double类型的字符串，可能被编码
     *
     * @param encodedDouble 需要解析的包含Double值的字符串，编码或者没有编码。
     * @return 解析出来的Double值
     */
    private double parseDouble(String encodedDouble) {
        double decoded;
        try {
            // Decryption is tried only when the plain parse fails.
            decoded = Double.parseDouble(encodedDouble);
        } catch (NumberFormatException e) {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which passes out
            // without wrapping. Decrypted text that is not a number throws NumberFormatException
            // again, and readDouble turns it into JsonSyntaxException.
            byte[] ret = Tea.decryptByDefaultKey(Base64.decode(encodedDouble, Base64.DEFAULT));
            encodedDouble = new String(ret);
            decoded = Double.parseDouble(encodedDouble);
        }
        return decoded;
    }
}
