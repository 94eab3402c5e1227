/*
 * Stand-in for the TalkingData analytics SDK, which no package registry serves. It keeps the calls
 * the app makes and sends nothing anywhere: each call is written to logcat while LOG_ON is set.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    /**
     * When true, every reported call is written to logcat.
     */
    public static boolean LOG_ON = false;

    private static Context appContext;

    /**
     * Calls made before init are dropped, as the SDK does.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        report("init", appContext.getPackageName());
    }

    public static void onResume(Activity activity) {
        report("onResume", activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        report("onPause", activity.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        report("onPageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        report("onPageEnd", pageName);
    }

    public static void onEvent(Context context, String eventId) {
        report("onEvent", eventId);
    }

    private static synchronized void report(String call, String value) {
        if (appContext != null && LOG_ON) {
            Log.d(TAG, call + ": " + value);
        }
    }
}
