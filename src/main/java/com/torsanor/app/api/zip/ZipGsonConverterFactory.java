/*
 * Retrofit factory for zipped JSON responses. For each response type, it builds a Gson adapter and
 * wraps it in ZipGsonResponseConverter, which unzips the body and parses one JSON file from it.
 * Request bodies get a ZipRequestBodyConverter, which throws on every conversion.
 */
package com.torsanor.app.api.zip;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ZipGsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings, with no custom adapters or naming policy.
     */
    public static ZipGsonConverterFactory create() {
        return create(new Gson());
    }


    public static ZipGsonConverterFactory create(Gson gson) {
        return new ZipGsonConverterFactory(gson);
    }

    private final Gson gson;

    private ZipGsonConverterFactory(Gson gson) {
        // Null is rejected up front so every converter built here receives a usable Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ZipGsonResponseConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ZipRequestBodyConverter<>(gson, adapter);
    }
}
