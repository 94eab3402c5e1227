package com.obvezo.appbase.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A {@link TypeAdapter} for {@link Integer} objects.
 *
 */
public class IntegerAdapter extends TypeAdapter {
    /**
     * Accepts any Number, not only Integer; a value of another type fails the cast with
     * ClassCastException.
     */
    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        writeNumber(jsonWriter, (Number) value);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readNumber(jsonReader);
    }

    /**
     * Writes a numberic value to the writer
     */
    public void writeNumber(JsonWriter jsonWriter, Number value) throws IOException {
        // A null value goes to jsonWriter.nullValue() and nothing else is written.
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(value);
    }

    /**
     * Reads an integer and returns it
     */
    public Number readNumber(JsonReader jsonReader) throws IOException {
        Integer result = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            try {
                String value = jsonReader.nextString();
                // An empty string reads as null; "12" reads as 12. "12.5" or a value beyond int
                // range is rethrown as JsonSyntaxException.
                if (!"".equals(value)) {
                    result = Integer.parseInt(value);
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
