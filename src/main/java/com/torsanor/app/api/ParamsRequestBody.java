package com.torsanor.app.api;

import a.aa;
import a.u;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Content type and bytes come from the wrapped body. Params are read only by the signing
 * interceptor.
 */
public class ParamsRequestBody extends aa {

    private final aa body;

    private Map<String, String> params = new TreeMap<>();

    public ParamsRequestBody(aa body) {
        this.body = body;
    }

    @Override
    public u contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(b.d sink) throws IOException {
        body.writeTo(sink);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Copies into a TreeMap, so later changes to the caller's map are not seen, keys stay sorted,
     * and a null key throws.
     */
    public void setParams(Map<String, String> params) {
        this.params = new TreeMap<>(params);
    }
}
