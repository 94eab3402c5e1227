package com.torsanor.app.api;

import a.aa;
import a.u;

import java.io.IOException;

/**
 * The signer reads getJson while writeTo sends content. The two fields are read separately.
 */
public class JsonRequestBody extends aa {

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
    public u contentType() {
        return u.a("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(b.d d) throws IOException {
        d.c(content);
    }
}
