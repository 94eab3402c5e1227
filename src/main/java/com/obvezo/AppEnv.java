/*
 * Captures the application context and a logging switch once at startup, taking the switch from
 * the package's debuggable flag, and exposes both through a static instance that stays null until
 * init runs.
 */
package com.obvezo;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Process-wide environment of the base library: the application context and whether logging is
 * on. It is set up once from Application.onCreate, so it is usable before any Activity exists.
 */
public class AppEnv {
    /**
     * Volatile so that a thread other than the one that ran init sees the finished instance.
     */
    private static volatile AppEnv instance;

    private final Context context;
    /**
     * Logging follows the debuggable flag of the installed package, so release builds stay quiet.
     */
    private final boolean logEnabled;

    private AppEnv(Application app) {
        // Falls back to the Application itself, which is also an application-level context, when
        // getApplicationContext returns null.
        this.context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        ApplicationInfo info = app.getApplicationInfo();
        // Missing ApplicationInfo counts as not debuggable.
        this.logEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Called from Application.onCreate. A second call replaces the environment of the first.
     */
    public static void init(Application app) {
        if (app == null) {
            throw new NullPointerException("app == null");
        }
        instance = new AppEnv(app);
    }

    /**
     * Null until init has run.
     */
    public static AppEnv getInstance() {
        return instance;
    }

    /**
     * The application context, never an Activity, so it may be kept in static fields.
     */
    public Context getContext() {
        return context;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
