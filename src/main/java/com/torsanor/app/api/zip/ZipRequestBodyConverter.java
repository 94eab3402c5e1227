/*
 * Request converter for the zipped-JSON factory. It keeps neither constructor argument, and every
 * convert call throws a RuntimeException, so requests cannot carry a converted body.
 */
package com.torsanor.app.api.zip;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.RequestBody;
import retrofit2.Converter;

final class ZipRequestBodyConverter<T> implements Converter<T, RequestBody> {

    ZipRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        throw new RuntimeException();
    }
}
