package com.obvezo.appbase.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A {@link TypeAdapter} for {@link Double} objects.
 *
 */
public class DoubleAdapter extends TypeAdapter {
    /**
     * Accepts any Number, not only Double; a value of another type fails the cast with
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
     * Reads a double and returns it
     */
    public Number readNumber(JsonReader jsonReader) throws IOException {
        Double result = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            try {
                String value = jsonReader.nextString();
                // An empty string reads as null instead of failing; "3.5" reads as 3.5. Malformed
                // text is rethrown as JsonSyntaxException.
                if (!"".equals(value)) {
                    result = Double.parseDouble(value);
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
