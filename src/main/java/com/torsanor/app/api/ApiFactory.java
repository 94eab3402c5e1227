/*
 * Hands out Retrofit service proxies for the app's HTTP APIs. Most accessors go through one of two
 * lazily built Retrofit instances: retrofit() on AppConfig2.apiUrl and retrofitSecondary() on
 * AppConfig2.cloudUrl, both with the shared Gson converter and the RxJava call adapter. A few
 * accessors instead build a fresh Retrofit on each call, either for another host or another
 * converter. Every instance takes its client from OkHttpClientFactory.createClient(), so all
 * requests made through these proxies pass through its signing interceptor.
 */
package com.torsanor.app.api;

import com.torsanor.app.App;
import com.torsanor.app.AppConfig2;
import com.torsanor.app.api.zip.NoOpConverterFactory;
import com.torsanor.app.api.zip.ZipGsonConverterFactory;
import com.torsanor.app.api.gson.GsonConverterFactory;
import com.torsanor.app.order.OrderApi;
import com.torsanor.app.ui.browse.OrderApi2;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.ChargingDataApi;
import com.torsanor.app.ui.charging.ChargingInfoApi;
import com.torsanor.app.ui.charging.filter.FilterApi;
import com.torsanor.app.ui.charging.panel.comment.CommentApi;
import com.torsanor.app.ui.charging.panel.detail.PlugAdviceApi;
import com.torsanor.app.ui.charging.panel.parking.ParkingApi;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.WechatApi;
import com.torsanor.app.ui.my.collect.MyCollectApi;
import com.torsanor.app.ui.my.followandfans.FollowAndFansApi;
import com.torsanor.app.ui.my.message.MessageApi;
import com.torsanor.app.ui.my.search.SearchApi;
import com.torsanor.app.ui.route.RouteApi;
import com.torsanor.app.ui.service.ServiceApi;
import com.torsanor.app.ui.service.ZzApi;
import com.torsanor.app.ui.welcome.WelcomeApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Api实例工厂
 */
public class ApiFactory {
    /**
     * Taken from App once, when the class is loaded, and shared by every Gson-based converter
     * built here.
     */
    private static final com.google.gson.Gson gson = App.getGson();

    /**
     * Cached main instance; it is null until retrofit() first runs, then reused for the life of
     * the process.
     */
    private static Retrofit retrofit;
    /**
     * Cached like retrofit, but pointed at AppConfig2.cloudUrl; only the accessors ending in
     * Secondary use it.
     */
    private static Retrofit retrofitSecondary;


    public static WelcomeApi welcomeApi() {
        // Retrofit.create builds a new proxy on each call, so repeated calls return distinct but
        // equivalent objects, while the Retrofit and OkHttp client underneath are shared.
        return retrofit().create(WelcomeApi.class);
    }


    /**
     * Builds the main instance on the first call and returns that same instance afterwards, so its
     * OkHttp client, with its interceptors and timeouts, is fixed at that moment.
     */
    public static Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig2.apiUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OkHttpClientFactory.createClient())
                    .build();
        }

        return retrofit;
    }

    public static Retrofit retrofitSecondary() {
        if (retrofitSecondary == null) {
            retrofitSecondary = new Retrofit.Builder()
                    .baseUrl(AppConfig2.cloudUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OkHttpClientFactory.createClient())
                    .build();
        }

        return retrofitSecondary;
    }

    public static FilterApi filterApi() {
        return retrofit().create(FilterApi.class);
    }

    public static CommunityApi communityApi() {
        return retrofit().create(CommunityApi.class);
    }

    public static ChargingApi chargingApi() {
        return retrofit().create(ChargingApi.class);
    }

    public static ParkingApi parkingApi() {
        return retrofit().create(ParkingApi.class);
    }


    public static CommentApi commentApi() {
        return retrofit().create(CommentApi.class);
    }

    public static ServiceApi serviceApi() {
        return retrofit().create(ServiceApi.class);
    }


    public static MyApi myApi() {
        return retrofit().create(MyApi.class);
    }

    /**
     * Same MyApi interface as myApi(), but its relative paths resolve against the cloud URL
     * instead of the main API URL.
     */
    public static MyApi myApiSecondary() {
        return retrofitSecondary().create(MyApi.class);
    }

    public static CommonApi commonApi() {
        return retrofit().create(CommonApi.class);
    }

    public static WechatApi wechatApi() {
        // Not cached: each call builds a new Retrofit and a new OkHttp client for the external
        // host, and that client still adds the signing headers from OkHttpClientFactory.
        return new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientFactory.createClient()).build().create(WechatApi.class);
    }

    public static OrderApi orderApi() {
        return retrofit().create(OrderApi.class);
    }

    /**
     * Sends OrderApi calls to the cloud URL, sharing the retrofitSecondary() instance with
     * myApiSecondary().
     */
    public static OrderApi orderApiSecondary() {
        return retrofitSecondary().create(OrderApi.class);
    }

    public static MyCollectApi myCollectApi() {
        return retrofit().create(MyCollectApi.class);
    }

    public static FollowAndFansApi followAndFansApi() {
        return retrofit().create(FollowAndFansApi.class);
    }

    public static ZzApi zzApi() {
        return retrofit().create(ZzApi.class);
    }

    public static ChargingInfoApi chargingInfoApi() {
        // Built per call with NoOpConverterFactory in place of Gson, so this interface's bodies go
        // through that converter; the host and client settings match retrofit().
        return new Retrofit.Builder()
                .baseUrl(AppConfig2.apiUrl)
                .addConverterFactory(NoOpConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientFactory.createClient()).build().create(ChargingInfoApi.class);
    }


    public static ChargingDataApi chargingDataApi() {
        // Built per call with ZipGsonConverterFactory, created without the shared gson field, so
        // responses for this interface are handled by that factory.
        return new Retrofit.Builder()
                .baseUrl(AppConfig2.apiUrl)
                .addConverterFactory(ZipGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientFactory.createClient()).build().create(ChargingDataApi.class);
    }

    public static MessageApi messageApi() {
        return retrofit().create(MessageApi.class);
    }

    public static SearchApi searchApi() {
        return retrofit().create(SearchApi.class);
    }

    public static PlugAdviceApi plugAdviceApi() {
        return retrofit().create(PlugAdviceApi.class);
    }

    public static RouteApi routeApi() {
        // Configured like retrofit() but not cached, so each call creates a separate Retrofit and
        // OkHttp client instead of reusing the main one.
        return new Retrofit.Builder()
                .baseUrl(AppConfig2.apiUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientFactory.createClient()).build().create(RouteApi.class);
    }

    public static OrderApi2 browseApi() {
        return retrofit().create(OrderApi2.class);
    }
}
