/*
 * Stand-in for the ShareSDK share and sign-in SDK, which no package registry serves. It reaches no
 * share platform; it only keeps the application context the SDK is set up with.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context appContext;

    /**
     * Sets the SDK up once per process; later calls keep the first context.
     */
    public static synchronized void initSDK(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
