package com.torsanor.app.api;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

/**
 * The signer reads getJson while writeTo sends content. The two fields are read separately.
 */
public class JsonRequestBody extends RequestBody {

    private byte[] content;

    private String json;

    @Override
    public long contentLength() throws IOException {
        return content.length;
    }

    public String getJson() {
        return json;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(okio.BufferedSink d) throws IOException {
        d.write(content);
    }
}
