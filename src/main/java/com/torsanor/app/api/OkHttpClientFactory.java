/*
 * Builds the OkHttp clients that ApiFactory uses, each with 30-second connect, write and read
 * timeouts and an interceptor that signs every request. The interceptor gathers the request
 * headers and POST parameters, builds a sorted key=value string, appends any JSON body and a
 * timestamp, and sends an HMAC-MD5 of that string along with identity headers. In debug mode a
 * body-level logging interceptor is added after it.
 */
package com.torsanor.app.api;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.obvezo.appbase.app.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttpClient实例工厂
 */
public class OkHttpClientFactory {

    /**
     * Sent as the appId header, while secretKey is the HMAC key for every signature this factory's
     * clients produce.
     */
    private static String appId = "YOUR_APP_ID";
    private static String secretKey = "YOUR_SECRET_KEY";

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                long currentTimeMillis = System.currentTimeMillis();
                Request request = chain.request();
                Map<String, String> dataMap = new HashMap<>();
                String jsonStr = "";

                // 读取 headers
                Headers headers = request.headers();
                for (String name : headers.names()) {
                    dataMap.put(name, headers.get(name));
                }

                // 读取 post body
                if ("POST".equals(request.method().toUpperCase())) {
                    RequestBody body = request.body();
                    if (body instanceof FormBody) {
                        FormBody formBody = (FormBody) body;
                        int size = formBody.size();
                        for (int i = 0; i < size; ++i) {
                            dataMap.put(formBody.name(i), formBody.value(i));
                        }
                    } else if (body instanceof ParamsRequestBody) {
                        dataMap.putAll(((ParamsRequestBody) body).getParams());
                    } else if (body instanceof JsonRequestBody) {
                        jsonStr = ((JsonRequestBody) body).getJson();
                    }
                }

                // sort
                List<String> list = new ArrayList<>(dataMap.keySet());
                // Keys sort in natural, case-sensitive String order, and values are not encoded.
                // For example, with no headers, form fields b=2 and a=1, and timestamp 1000, the
                // signed string is a=1&b=21000.
                Collections.sort(list);
                StringBuilder dataStringBuilder = new StringBuilder();
                for (String key : list) {
                    if (dataStringBuilder.length() > 0) {
                        dataStringBuilder.append("&");
                    }
                    dataStringBuilder.append(key).append("=").append(dataMap.get(key));
                }

                dataStringBuilder.append(jsonStr).append(currentTimeMillis);
                String signature = HmacUtils.hmacHex(secretKey, dataStringBuilder.toString());

                // The headers added here, including device and TOKEN, are not part of the signed
                // string, because that string was built from the original request.
                Request.Builder newBuilder = chain.request().newBuilder();
                newBuilder.addHeader("device", BaseApplication.getInstance().getChannelName());

                String token = BaseApplication.getInstance().getAppKey();
                if (token != null) {
                    newBuilder.addHeader("TOKEN", String.valueOf(token));
                }

                newBuilder.addHeader("appId", appId);
                newBuilder.addHeader("timestamp", String.valueOf(currentTimeMillis));
                newBuilder.addHeader("signature", signature);
                newBuilder.addHeader("forcecheck", "1");

                return chain.proceed(newBuilder.build());
            }
        });

        // Added after the signing interceptor, so the log shows the request with its added
        // signature headers.
        if (BaseApplication.getInstance().isDebugMode()) {
            okhttp3.logging.HttpLoggingInterceptor logInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            logInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            builder.interceptors().add(logInterceptor);
        }

        return builder.build();
    }
}
