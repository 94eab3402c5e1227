/*
 * Wraps another request body, passing its content type and bytes through unchanged, and carries a
 * sorted copy of its parameters so OkHttpClientFactory's interceptor can sign them.
 * contentLength() is not overridden, so OkHttp's default of -1 (unknown) applies.
 */
package com.torsanor.app.api;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ParamsRequestBody extends RequestBody {

    private final RequestBody body;

    private Map<String, String> params = new TreeMap<>();

    public ParamsRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = new TreeMap<>(params);
    }
}
