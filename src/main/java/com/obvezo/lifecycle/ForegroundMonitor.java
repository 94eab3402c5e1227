/*
 * Bridges the Application's activity lifecycle callbacks to one ActivityCallbacks. init creates a
 * monitor, registers it with the Application and keeps it in current. Each callback method then
 * passes its arguments straight through. Only one monitor is registered at a time.
 */
package com.obvezo.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Connects {@link ActivityCallbacks} to the Application, so they hear about every activity of the
 * app from its first onCreate on.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * The registered monitor, kept so the next init can unregister it from the app it was
     * registered with.
     */
    private static ForegroundMonitor current;

    private final Application app;
    private final ActivityCallbacks callbacks;

    private ForegroundMonitor(Application app, ActivityCallbacks callbacks) {
        this.app = app;
        this.callbacks = callbacks;
    }

    /**
     * Registers callbacks with app. Called from Application.onCreate; a later call replaces the
     * callbacks of the earlier one, so events are never reported twice.
     */
    public static synchronized void init(Application app, ActivityCallbacks callbacks) {
        if (current != null) {
            // Unregistered from its own app, which may differ from the one passed now.
            current.app.unregisterActivityLifecycleCallbacks(current);
        }
        current = new ForegroundMonitor(app, callbacks);
        // Only events after this call arrive; activities already running report only their later
        // events.
        app.registerActivityLifecycleCallbacks(current);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        callbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        callbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        callbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        callbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callbacks.onActivityDestroyed(activity);
    }
}
