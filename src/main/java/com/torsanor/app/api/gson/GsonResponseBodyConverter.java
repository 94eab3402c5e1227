/*
 * Reads a response body into T with the Gson adapter. When the parsed object is a BaseModel whose
 * isExpire() is true, it calls AppNavigator.handleBannedUser() before returning the object.
 */
package com.torsanor.app.api.gson;

import com.torsanor.app.utils.AppNavigator;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.obvezo.appbase.http.BaseModel;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            // The check runs only after a successful parse, since a parse failure throws past it;
            // results that are not a BaseModel pass through untouched.
            if (result instanceof BaseModel && ((BaseModel) result).isExpire()) {
                AppNavigator.handleBannedUser();
            }
            return result;
        } finally {
            // Closing in finally releases the body whether parsing succeeds or throws.
            value.close();
        }
    }
}
