/*
 * Stand-in for Tencent Bugly's crash reporting SDK. The served SDK loads native libraries and
 * uploads reports to its own servers at init, neither of which can run here. This keeps what the
 * app asks of it: after initCrashReport, an uncaught exception is written to the app's files dir
 * (crash/<time>.txt) before the previous handler runs. Nothing is sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashReport {
    private static String appId;

    /**
     * The debug flag is ignored here; in Bugly it turns on the SDK's own log output.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        if (CrashReport.appId != null) {
            return;
        }
        CrashReport.appId = appId;
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                dir.mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
                    out.println(CrashReport.appId + " " + thread.getName());
                    error.printStackTrace(out);
                } catch (Exception ignored) {
                    // the report is best effort; the crash goes on to the previous handler
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
