/*
 * Request converter whose convert always throws a RuntimeException, so it never produces a body.
 */
package com.torsanor.app.api.zip;

import java.io.IOException;

import okhttp3.RequestBody;
import retrofit2.Converter;

final class NoOpRequestBodyConverter<T> implements Converter<T, RequestBody> {
    @Override
    public RequestBody convert(T value) throws IOException {
        throw new RuntimeException();
    }
}
