/*
 * Keeps BaseApplication.topActivity and BaseApplication.foreground up to date from the activity
 * lifecycle callbacks it receives. Create and destroy events maintain a list of live activities.
 * Resume and pause events are debounced by 300 ms before foreground flips and the listener is
 * told.
 */
package com.obvezo.appbase.app;

import android.app.Activity;
import android.os.Bundle;

import com.obvezo.lifecycle.ActivityCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks activities to see the status of the app
 * (i.e. if it is in the foreground or not).
 */
public class ActivityTracker implements ActivityCallbacks {
    private OnForegroundListener listener;
    /**
     * The list is in creation order, not resume order. The top is the most recently created
     * activity still alive, so returning to an older activity does not change it.
     */
    List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        updateTopActivity();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        scheduleForegroundChange(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        scheduleForegroundChange(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        updateTopActivity();
    }

    private void updateTopActivity() {
        Activity top;
        // With an empty list, get(-1) throws, and the catch turns that into null.
        try {
            top = activities.get(activities.size() - 1);
        } catch (Exception e) {
            top = null;
        }

        BaseApplication.getInstance().topActivity = top;
    }

    private Runnable pendingChange;

    /**
     * Any pending change is cancelled first. Example: activity A pauses, so false is posted
     * because foreground is true. B resumes within 300 ms, so the post is removed, and since true
     * already equals foreground, nothing new is posted.
     */
    private void scheduleForegroundChange(final boolean foreground) {
        if (pendingChange != null) {
            BaseApplication.getInstance().handler.removeCallbacks(pendingChange);
        }

        // The comparison is against the committed value, not the pending one, so a request that
        // matches the current state only cancels.
        if (foreground != BaseApplication.getInstance().foreground) {
            BaseApplication.getInstance().handler.postDelayed(pendingChange = new Runnable() {
                @Override
                public void run() {
                    BaseApplication.getInstance().foreground = foreground;
                    if (listener != null) {
                        listener.onForegroundChanged(foreground);
                    }
                }
            }, 300L);
        }
    }

    public void setOnForegroundListener(OnForegroundListener l) {
        listener = l;
    }

    public interface OnForegroundListener {
        void onForegroundChanged(boolean foreground);
    }
}
