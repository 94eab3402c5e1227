/*
 * Wraps an OkHttp request body so that writing its bytes reports progress. writeTo sends the
 * delegate's output through a counting ForwardingSink. After every chunk, that sink calls the
 * listener with the running total, the delegate's length and whether the two match.
 */
package com.torsanor.app.ui.my.message.chat.progress;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final ProgressListener progressListener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (bufferedSink == null) {
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        try {
            delegate.writeTo(bufferedSink);
            // Flushing pushes the last buffered bytes through the counting sink before returning,
            // so the final update reaches the listener.
            bufferedSink.flush();
        } finally {
            // Cleared in finally so each writeTo call, such as a retried request, wraps its own
            // sink, and its counters start again at zero.
            bufferedSink = null;
        }
    }

    private Sink wrapSink(Sink sink) {
        return new
                ForwardingSink(sink) {
                    long bytesWritten = 0L;
                    long contentLength = 0L;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        // The length is asked of the delegate on the first write, and again while
                        // it is still zero.
                        if (contentLength == 0) {
                            contentLength = contentLength();
                        }
                        bytesWritten += byteCount;
                        // Example: a 1000-byte body written as 400 then 600 bytes reports (400,
                        // 1000, false), then (1000, 1000, true).
                        if (progressListener != null) {
                            progressListener.onProgressUpdate(bytesWritten, contentLength, bytesWritten == contentLength);
                        }
                    }
                };
    }
}
