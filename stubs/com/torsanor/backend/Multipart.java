package com.torsanor.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A multipart request body to the backend stand-in (multipart/form-data, or multipart/mixed with
 * form-data parts, as OkHttp writes them) read into its parts: name, file name, content type and
 * bytes, in request order.
 */
final class Multipart {

    static final class Part {
        final String name;
        /** The file name of a file part, null for a plain field. */
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, Exchange.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final List<Part> parts;

    private Multipart(List<Part> parts) {
        this.parts = parts;
    }

    /** The request's parts; none when the body is not multipart. */
    static Multipart parse(Exchange ex) throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = ex.header("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !type.toLowerCase().startsWith("multipart/") || !m.find()) {
            return new Multipart(parts);
        }
        byte[] body = Exchange.readAll(ex.http.getRequestBody());
        byte[] delimiter = ("--" + m.group(1)).getBytes(Exchange.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break; // closing delimiter
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(Exchange.UTF_8), headersStart);
            int next = indexOf(body, ("\r\n--" + m.group(1)).getBytes(Exchange.UTF_8), headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line : new String(body, headersStart, headersEnd - headersStart, Exchange.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String disposition = headers.get("content-disposition");
            Matcher name = disposition == null ? null : NAME.matcher(disposition);
            if (name != null && name.find()) {
                Matcher file = FILE_NAME.matcher(disposition);
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.add(new Part(name.group(1), file.find() ? file.group(1) : null, headers.get("content-type"), content));
            }
            start = next + 2;
        }
        return new Multipart(parts);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    List<Part> parts() {
        return parts;
    }

    /** The first part of the name, or null. */
    Part part(String name) {
        for (Part p : parts) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The text of a plain field, null when absent or empty. */
    String field(String name) {
        Part p = part(name);
        return p == null || p.fileName != null || p.bytes.length == 0 ? null : p.text();
    }
}
