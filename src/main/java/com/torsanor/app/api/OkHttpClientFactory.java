package com.torsanor.app.api;

import a.aa;
import a.ab;
import a.p;
import a.s;
import a.t;
import a.w;
import a.z;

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

    private static String appId = "YOUR_APP_ID";
    private static String secretKey = "YOUR_SECRET_KEY";

    /**
     * Every request through this client is signed, and the extra headers are added after the
     * signature is computed.
     */
    public static w createClient() {
        w.a_2 builder = new w.a_2();

        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.a().add(new t() {
            @Override
            public ab a(a_2 chain) throws IOException {
                long currentTimeMillis = System.currentTimeMillis();
                z request = chain.a();
                // Headers go in first and body fields after them, so a name used in both keeps the
                // body value.
                Map<String, String> dataMap = new HashMap<>();
                String jsonStr = "";

                // 读取 headers
                s headers = request.a();
                for (String name : headers.m()) {
                    dataMap.put(name, headers.c(name));
                }

                // 读取 post body
                if ("POST".equals(request.b().toUpperCase())) {
                    aa body = request.d();
                    if (body instanceof p) {
                        p formBody = (p) body;
                        int size = formBody.a();
                        for (int i = 0; i < size; ++i) {
                            dataMap.put(formBody.b(i), formBody.c(i));
                        }
                    } else if (body instanceof ParamsRequestBody) {
                        dataMap.putAll(((ParamsRequestBody) body).getParams());
                    } else if (body instanceof JsonRequestBody) {
                        jsonStr = ((JsonRequestBody) body).getJson();
                    }
                }

                // sort
                List<String> list = new ArrayList<>(dataMap.keySet());
                Collections.sort(list);
                StringBuilder dataStringBuilder = new StringBuilder();
                for (String key : list) {
                    if (dataStringBuilder.length() > 0) {
                        dataStringBuilder.append("&");
                    }
                    dataStringBuilder.append(key).append("=").append(dataMap.get(key));
                }

                // JSON and timestamp follow the pairs with no separator, e.g. "a=1&b=2" + "{}" +
                // "123" gives "a=1&b=2{}123".
                dataStringBuilder.append(jsonStr).append(currentTimeMillis);
                String signature = HmacUtils.hmacHex(secretKey, dataStringBuilder.toString());

                // Headers added from here on (device, TOKEN, appId, timestamp, signature) come
                // after signing and are not covered by it.
                z.a_2 newBuilder = chain.a().e();
                newBuilder.addHeader("device", BaseApplication.getInstance().getChannelName());

                String token = BaseApplication.getInstance().getAppKey();
                // The TOKEN header is skipped only for null. An empty key is still sent.
                if (token != null) {
                    newBuilder.addHeader("TOKEN", String.valueOf(token));
                }

                newBuilder.addHeader("appId", appId);
                newBuilder.addHeader("timestamp", String.valueOf(currentTimeMillis));
                newBuilder.addHeader("signature", signature);
                newBuilder.addHeader("forcecheck", "1");

                return chain.a(newBuilder.build());
            }
        });

        // Added only in debug mode, and after the signing interceptor in the list.
        if (BaseApplication.getInstance().isDebugMode()) {
            a.b.a_2 logInterceptor = new a.b.a_2();
            logInterceptor.a(a.b.a_2.a_3.BODY);
            builder.a().add(logInterceptor);
        }

        return builder.b();
    }
}
