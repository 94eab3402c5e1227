/*
 * OkHttp request body holding a JSON string. It is encoded to UTF-8 once, at construction, so
 * contentLength() and writeTo() agree, and getJson() keeps the original text so the signing
 * interceptor can include it in the signature.
 */
package com.torsanor.app.api;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.nio.charset.Charset;

public class JsonRequestBody extends RequestBody {

    private byte[] content;

    private String json;

    public JsonRequestBody(String json) {
        this.json = json;
        this.content = json.getBytes(Charset.forName("UTF-8"));
    }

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
