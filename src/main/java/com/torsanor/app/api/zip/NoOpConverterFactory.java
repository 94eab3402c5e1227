/*
 * Retrofit factory for the zipped-config download. Every response, whatever its declared type,
 * goes to ConfigZipResponseConverter. Every request body goes to a converter that throws, so
 * services built with this factory cannot send a converted body.
 */
package com.torsanor.app.api.zip;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NoOpConverterFactory extends Converter.Factory {

    private NoOpConverterFactory() {
    }

    public static NoOpConverterFactory create() {
        return new NoOpConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        return new ConfigZipResponseConverter<>();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new NoOpRequestBodyConverter<>();
    }
}
