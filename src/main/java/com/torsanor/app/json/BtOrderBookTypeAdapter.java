/*
 * Gson adapter that reads a BtOrderBook sent as one string. The string is Base64-decoded,
 * decrypted with Tea's default key, and the resulting text is parsed as JSON by the app-wide Gson.
 */
package com.torsanor.app.json;

import android.util.Base64;

import com.torsanor.app.App;
import com.torsanor.app.bean.BtOrderBook;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.obvezo.xxtea.Tea;

import java.io.IOException;

public class BtOrderBookTypeAdapter extends TypeAdapter<BtOrderBook> {

    @Override
    public void write(JsonWriter jsonWriter, BtOrderBook value) throws IOException {
        writeBtOrderBook(jsonWriter, value);
    }

    @Override
    public BtOrderBook read(JsonReader jsonReader) throws IOException {
        return readBtOrderBook(jsonReader);
    }

    public void writeBtOrderBook(JsonWriter jsonWriter, BtOrderBook value) throws IOException {

    }

    public BtOrderBook readBtOrderBook(JsonReader jsonReader) throws IOException {
        // Expects a string or number token; nextString throws IllegalStateException on null,
        // objects or arrays.
        String placeJson = jsonReader.nextString();
        byte[] decoded = Tea.decryptByDefaultKey(Base64.decode(placeJson, Base64.DEFAULT));
        // new String uses the platform default charset, which is UTF-8 on Android.
        placeJson = new String(decoded);
        return App.getGson().fromJson(placeJson, BtOrderBook.class);
    }
}
