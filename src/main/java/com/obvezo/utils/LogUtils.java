/*
 * Every public method goes through write, which checks AppEnv once per call and appends the stack
 * trace text when a throwable is given.
 */
package com.obvezo.utils;

import android.util.Log;

import com.obvezo.AppEnv;

/**
 * Logcat output of the app under one tag. Nothing is written when {@link AppEnv} reports logging
 * off (release builds); before AppEnv.init everything is written.
 *
 * The level methods (verbose, debug, info, warn, error) write one entry at their level. The log*
 * methods report things that went wrong: logError a one-line summary, logException the whole stack
 * trace, log a note at info level.
 */
public class LogUtils {
    /**
     * Tag of every entry except those written by logTagged.
     */
    private static final String TAG = "obvezo";

    private LogUtils() {
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, TAG, message, null);
    }

    public static void debug(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void info(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void warn(Throwable throwable) {
        // The message is the throwable's toString, or "null" for a null throwable, followed by its
        // stack trace.
        write(Log.WARN, TAG, String.valueOf(throwable), throwable);
    }

    public static void error(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    /**
     * Writes the throwable with its stack trace at error level.
     */
    public static void error(Throwable throwable) {
        write(Log.ERROR, TAG, String.valueOf(throwable), throwable);
    }

    /**
     * A note at info level, for messages that are neither debugging output nor errors.
     */
    public static void log(String message) {
        // Same output as info(String).
        write(Log.INFO, TAG, message, null);
    }

    /**
     * A handled exception at info level, with its stack trace.
     */
    public static void log(Throwable throwable) {
        write(Log.INFO, TAG, String.valueOf(throwable), throwable);
    }

    public static void logError(String message) {
        // Same output as error(String).
        write(Log.ERROR, TAG, message, null);
    }

    /**
     * One line, class and message without the stack trace, for expected failures such as a
     * request that failed for lack of network.
     */
    public static void logError(Throwable throwable) {
        // Passing null as the throwable is what leaves out the stack trace.
        write(Log.ERROR, TAG, String.valueOf(throwable), null);
    }

    /**
     * The whole stack trace, causes included, for exceptions that point to a fault.
     */
    public static void logException(Throwable throwable) {
        // The fixed message is only "exception"; the class and message appear at the top of the
        // stack trace text.
        write(Log.ERROR, TAG, "exception", throwable);
    }

    /**
     * Like logException, under the given tag instead of the common one.
     */
    public static void logTagged(String tag, Throwable throwable) {
        // The tag is passed to Log.println as given.
        write(Log.ERROR, tag, String.valueOf(throwable), throwable);
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        AppEnv env = AppEnv.getInstance();
        // A null instance means AppEnv has no instance yet, and the entry is still written rather
        // than dropped.
        if (env != null && !env.isLogEnabled()) {
            return;
        }
        // Log.println throws on a null message, so null becomes the text "null".
        String text = message == null ? "null" : message;
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        // One entry at the given priority, even when the text spans several lines.
        Log.println(priority, tag, text);
    }
}
