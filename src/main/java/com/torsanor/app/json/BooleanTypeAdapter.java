/*
 * Gson adapter for Boolean that is lenient when reading. JSON null gives null, a JSON boolean is
 * kept as it is, and any other token is read as text, where "0" or "false" in any letter case
 * gives false and everything else gives true. Writing emits null or a plain boolean.
 */
package com.torsanor.app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        writeBoolean(out, value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public void writeBoolean(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }

    public Boolean readBoolean(JsonReader in) throws IOException {
        Boolean value;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            value = null;
        } else if (in.peek() == JsonToken.BOOLEAN) {
            value = Boolean.valueOf(in.nextBoolean());
        } else {
            // nextString also accepts number tokens, so 1 or 2 arrive as "1" or "2" and read as
            // true. An empty string also reads as true.
            String result = in.nextString();
            if ("0".equals(result)) {
                value = Boolean.valueOf(false);
            } else {
                String lowerCase = result.toLowerCase();
                if ("false".equals(lowerCase)) {
                    value = Boolean.valueOf(false);
                } else {
                    value = Boolean.valueOf(true);
                }
            }
        }
        return value;
    }
}
