/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api.JPushInterface). No Maven registry
 * serves the Android client (io.github.jpush:jiguang-sdk is the server-side REST SDK), and the real
 * client talks to JPush's servers. This keeps the client's local state: whether push is stopped,
 * and the registration id. init registers the install as the SDK does: the first time, it makes an
 * id for this install (random, kept in the client's preferences), and announces it to the app with
 * the registration broadcast (ACTION_REGISTRATION_ID, EXTRA_REGISTRATION_ID) that the app's
 * receiver listens for; getRegistrationID returns it from then on (empty before).
 * The intent actions and extras carry the SDK's documented names.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Keeps push state only in the app's private preferences and never reaches the JPush service,
 * whose servers assign the registration id in the SDK, while init here makes that id on the
 * device.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_client";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "push_stopped";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        // Only stored and never read here, whereas the SDK turns its debug log output on or off.
        debugMode = debug;
    }

    /**
     * Starts the client and registers the install: an install without an id gets one, kept, and
     * the app is told of it with the registration broadcast.
     */
    public static synchronized void init(Context context) {
        if (!getRegistrationID(context).isEmpty()) {
            return;
        }
        byte[] bytes = new byte[9];
        new SecureRandom().nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b & 0xff));
        }
        prefs(context).edit().putString(KEY_REGISTRATION_ID, id.toString()).commit();
        Intent registered = new Intent(ACTION_REGISTRATION_ID);
        registered.setPackage(context.getPackageName());
        registered.putExtra(EXTRA_REGISTRATION_ID, id.toString());
        context.getApplicationContext().sendBroadcast(registered);
    }

    /**
     * The id the push service gave this install; empty until one was assigned.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        // Only records the flag; no push connection is stopped, as the SDK's stopPush does.
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
