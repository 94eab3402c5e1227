/*
 * Receives, with the same arguments, every call the Application makes on ForegroundMonitor: one
 * method per activity lifecycle event, from creation through saving state to destruction.
 */
package com.obvezo.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle events of every activity of the app, as {@link ForegroundMonitor} reports them. The
 * methods match Application.ActivityLifecycleCallbacks one to one.
 */
public interface ActivityCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
