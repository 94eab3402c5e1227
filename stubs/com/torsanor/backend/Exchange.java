/*
 * Wraps one com.sun.net.httpserver exchange: the constructor reads the raw request target, folds
 * runs of slashes into one, and parses the query, plus the body only when it is form-urlencoded,
 * so other bodies stay unread. Field getters treat an empty value as absent, and the numeric ones
 * trim and throw NumberFormatException on malformed text. JSON replies always go out with HTTP
 * status 200 and the outcome in the code field. send closes the body stream and announces an empty
 * body with length -1, which tells HttpExchange that no body follows.
 */
package com.torsanor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend stand-in and its reply: the path, the query and form fields (a form
 * field wins over a query field of the same name), the headers the app's HTTP client adds (TOKEN,
 * device, appId, timestamp, signature), and the JSON envelope every API reply has: {"code": 0 for
 * success, "message": ..., payload fields}.
 */
final class Exchange {

    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    static final int CODE_SUCCESS = 0;
    /** The token was replaced by a later sign-in of the same account (BaseModel.CODE_EXPIRE). */
    static final int CODE_EXPIRE = 100001;
    /** No token, or one this stand-in never issued. */
    static final int CODE_NOT_SIGNED_IN = 100002;
    static final int CODE_BAD_REQUEST = 400;
    static final int CODE_UNSIGNED = 401;
    static final int CODE_WRONG_CODE = 100010;
    static final int CODE_WRONG_PASSWORD = 100011;

    final HttpExchange http;
    final String method;
    final String path;
    private final Map<String, String> query;
    private final Map<String, String> form;

    Exchange(HttpExchange http) throws IOException {
        this.http = http;
        this.method = http.getRequestMethod().toUpperCase();
        // the app joins base URL and path by plain concatenation at places: "//spot/..." is "/spot/..."
        // (read from the raw target: a URI reads "//spot/x" as host "spot" and path "/x")
        String target = http.getRequestURI().toString();
        int queryStart = target.indexOf('?');
        this.path = (queryStart < 0 ? target : target.substring(0, queryStart)).replaceAll("/{2,}", "/");
        this.query = parsePairs(http.getRequestURI().getRawQuery());
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            this.form = parsePairs(new String(readAll(http.getRequestBody()), UTF_8));
        } else {
            this.form = new HashMap<>();
        }
    }

    /** Pairs of a query string or form body ("a=1&b=x+y"), decoded as UTF-8. */
    static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            pairs.put(decode(name), decode(value));
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A form or query field; null when absent or empty (Retrofit leaves null fields out). */
    String param(String name) {
        String value = form.containsKey(name) ? form.get(name) : query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** Every query and form field (a form field wins over a query field of the same name). */
    Map<String, String> params() {
        Map<String, String> all = new HashMap<>(query);
        all.putAll(form);
        return all;
    }

    Integer intParam(String name) {
        String value = param(name);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    Long longParam(String name) {
        String value = param(name);
        return value == null ? null : Long.valueOf(value.trim());
    }

    Double doubleParam(String name) {
        String value = param(name);
        return value == null ? null : Double.valueOf(value.trim());
    }

    String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** The TOKEN header, null when absent or empty. */
    String token() {
        String token = header("TOKEN");
        return token == null || token.isEmpty() ? null : token;
    }

    /** The pairs of the "device" header (client, ver, device_id, network, cityCode, lat, lng ...). */
    Map<String, String> device() {
        return parsePairs(header("device"));
    }

    /** The request carries the signing headers of the app's client (their values are not checked). */
    boolean isSigned() {
        return header("appId") != null && header("timestamp") != null && header("signature") != null;
    }

    // ---- replies

    static JsonObject envelope(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** {"code": 0, "message": "成功", "data": data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = envelope(CODE_SUCCESS, "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    void sendJson(JsonObject reply) throws IOException {
        send(200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    void sendError(int code, String message) throws IOException {
        sendJson(envelope(code, message));
    }

    void send(int status, String contentType, byte[] body) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = http.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
