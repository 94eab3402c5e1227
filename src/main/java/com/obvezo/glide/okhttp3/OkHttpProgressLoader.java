/*
 * Two sides share the static listeners map. register builds one OkHttp client whose network
 * interceptor wraps every response body in ProgressResponseBody, and hands Glide a Factory for
 * that client. Glide gets a Fetcher per load, which runs the call and returns the body's stream.
 * As Glide reads that stream, the wrapper counts bytes and posts reports to the main thread.
 * expect and forget add and remove the listener for a url, and reports for a url with no listener
 * are dropped.
 */
package com.obvezo.glide.okhttp3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide loads http(s) urls through OkHttp once this is registered; a network interceptor counts
 * the bytes of each response and reports them, on the main thread, to the listener expecting that
 * url.
 */
final class OkHttpProgressLoader {

    /**
     * Receives the progress of one url on the main thread.
     */
    interface Listener {
        void onProgress(long bytesRead, long contentLength);
    }

    /**
     * Written by expect and forget and read on network threads in report, hence a concurrent map.
     * It holds one listener per url, so a second expect for the same url replaces the first.
     */
    private static final Map<String, Listener> listeners = new ConcurrentHashMap<>();
    /**
     * Every report is posted here, so listeners run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean registered;

    private OkHttpProgressLoader() {
    }

    /**
     * Makes Glide load http(s) urls with the counting OkHttp client; later calls do nothing.
     */
    static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The url of the request this hop sends is what report later looks up, so
                        // it has to match the key expect stored.
                        Response response = chain.proceed(chain.request());
                        String url = chain.request().url().toString();
                        // Only the body is swapped; everything else in the response passes on as
                        // it came.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(url, response.body()))
                                .build();
                    }
                })
                .build();
        // Replaces Glide's loader for GlideUrl to InputStream, which carries Glide's http(s)
        // loads.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new Factory(client));
        // Set only after Glide has the factory, so a call that throws leaves register able to run
        // again.
        registered = true;
    }

    static void expect(String url, Listener listener) {
        listeners.put(key(url), listener);
    }

    static void forget(String url) {
        listeners.remove(key(url));
    }

    /**
     * OkHttp normalises urls (a host without path gets "/"), so listeners are kept under the
     * normalised form the interceptor sees.
     */
    private static String key(String url) {
        // HttpUrl.parse gives null for anything that is not http or https; such a url is stored as
        // written.
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.toString() : url;
    }

    private static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                    return new Fetcher(client, model);
                }
            };
        }

        @Override
        public void teardown() {
            // The client belongs to this factory alone; its idle connections go with it.
            client.connectionPool().evictAll();
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel runs on a different thread from loadData, which sets it. cancel
         * reads it once so that the null check and the cancel see the same call.
         */
        private volatile Call call;
        private ResponseBody body;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Each header the GlideUrl carries goes onto the request, repeated names included.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            // execute blocks until the response headers arrive; Glide calls loadData on a
            // background thread.
            Response response = call.execute();
            // Kept before the status check so that cleanup closes the body of a failed response
            // too.
            body = response.body();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // Glide reads this stream, which pulls bytes through the counting source and so drives
            // the reports.
            return body.byteStream();
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once: every caller of source shares one wrapper, and with it one running
            // total.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long totalRead;
                    private int lastPercent = -1;
                    private boolean finished;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        final long contentLength = body.contentLength();
                        if (read == -1) {
                            // End of the body, reported once: a length the server did not announce
                            // is now known.
                            if (!finished) {
                                finished = true;
                                report(totalRead, contentLength < 0 ? totalRead : contentLength);
                            }
                            return read;
                        }
                        totalRead += read;
                        // One report per whole percent, so a long download does not flood the
                        // main thread; without a known length every read is reported.
                        int percent = contentLength > 0 ? (int) (totalRead * 100 / contentLength) : -1;
                        // Example: a 200000-byte body read in 1500-byte chunks reports at 1500
                        // bytes (0 %, since lastPercent starts at -1), then at 3000 (1 %), and
                        // skips chunks that stay within a percent.
                        if (percent < 0 || percent != lastPercent) {
                            lastPercent = percent;
                            report(totalRead, contentLength);
                        }
                        return read;
                    }
                });
            }
            return source;
        }

        private void report(final long bytesRead, final long contentLength) {
            // Looked up at each report, on the thread reading the body, so a listener that expect
            // sets mid-download receives from then on.
            final Listener listener = listeners.get(url);
            if (listener == null) {
                return;
            }
            // The posted call keeps the listener it found, so it can still run after forget;
            // ProgressTarget drops such late calls itself.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(bytesRead, contentLength);
                }
            });
        }
    }
}
