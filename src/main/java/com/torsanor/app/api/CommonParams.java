/*
 * Collects client metadata for each request and turns it into headers. commonHeaders() adds the
 * login token when there is one, plus a "device" header whose value is the query string from
 * buildCommonParams(). buildCommonParams() pulls in the app version, the cached device id, the
 * network type and, when known, the current location. toQueryString() does the URL encoding for
 * that header value.
 */
package com.torsanor.app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.torsanor.app.App;
import com.torsanor.app.bean.Location;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;
import com.obvezo.appbase.http.DeviceIdentifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    /**
     * Process-wide cache of the device id; deviceId() fills it from CacheStore or generates it.
     */
    public static String deviceId;

    public static Map<String, String> commonHeaders() {
        Map<String, String> header = new HashMap<>();
        String token = App.getToken();
        // An empty or null token leaves TOKEN out entirely rather than sending a blank header.
        if (!TextUtils.isEmpty(token)) {
            header.put("TOKEN", token);
        }
        header.put("device", buildCommonParams());
        return header;
    }

    /**
     * 构建通用参数
     */
    public static String buildCommonParams() {
        // HashMap keeps no fixed key order, so the order of the pairs in the resulting string can
        // vary.
        Map<String, Object> data = new HashMap<>();
        data.put("client", "android");
        data.put("os_version", "" + Build.VERSION.SDK_INT);
        data.put("ver", "" + appVersion());
        data.put("device_id", deviceId());
        data.put("network", networkType());

        Location location = App.getLocation();
        // Without a location the four location keys are omitted; a null field inside a present
        // location is dropped later by toQueryString.
        if (location != null) {
            data.put("cityCode", location.getAdCode());
            data.put("lat", location.getLatitude());
            data.put("lng", location.getLongitude());
            data.put("cityName", location.getCity());
        }
        return toQueryString(data);
    }

    /**
     * 获取APP版本号
     */
    public static String appVersion() {
        // Falls back to an empty string when the package lookup fails, so the entry becomes "ver="
        // instead of an exception.
        String version = "";
        try {
            PackageInfo packageInfo = App.initComponents().getPackageManager()
                    .getPackageInfo(App.initComponents().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    /**
     * Looks in memory first, then in CacheStore, then generates a new id and writes it back so
     * later launches reuse it; synchronized stops two threads from each generating and storing a
     * different id.
     */
    public static synchronized String deviceId() {
        //内存中获取
        if (deviceId == null) {
            deviceId = (String) CacheStore.get(PrefKeys.DEVICE_ID_KEY);
        }
        //为空重新获取
        if (deviceId == null) {
            deviceId = new DeviceIdentifier(App.initComponents()).getUniqueId();
            CacheStore.put(PrefKeys.DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * 获取网络类型
     */
    public static String networkType() {
        ConnectivityManager cm = (ConnectivityManager) App.initComponents().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Wi-Fi maps to WIFI. Mobile uses the subtype name with spaces removed, so "LTE CA"
            // becomes "LTECA", or GPRS when that name is null. Any other type, or no active
            // network, gives UNKNOWN.
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                String subTypeName = networkInfo.getSubtypeName();
                if (subTypeName != null) {
                    subTypeName = subTypeName.replace(" ", "");
                }
                return subTypeName != null ? subTypeName : "GPRS";
            }
        }
        return "UNKNOWN";
    }

    /**
     * Joins non-null entries as key=value pairs separated by &, URL-encoding both sides as UTF-8.
     * For example {client=android, ver=null, city=a b} yields client=android&city=a+b, in whatever
     * order the map iterates.
     */
    public static String toQueryString(Map<String, Object> data) {
        try {
            StringBuilder queryBuilder = new StringBuilder();
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value != null) {
                    if (queryBuilder.length() > 0) {
                        queryBuilder.append("&");
                    }
                    queryBuilder.append(URLEncoder.encode(key, "UTF-8"));
                    queryBuilder.append("=");
                    queryBuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
            return queryBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
