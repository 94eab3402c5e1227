/*
 * An abstract application that publishes itself as a static singleton in onCreate, then wires the
 * shared parts: a MainHandler, AppEnv, analytics, ShareSDK and an ActivityTracker registered
 * through ForegroundMonitor. The tracker writes topActivity and foreground straight into this
 * object's fields. Its listener pauses the handler when the app leaves the foreground and resumes
 * it on return. Subclasses supply debug mode, channel, app key and the fragment open and close
 * hooks that BaseFragment calls.
 */
package com.obvezo.appbase.app;

import android.app.Activity;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;

import com.obvezo.AppEnv;
import com.obvezo.MainHandler;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.lifecycle.ForegroundMonitor;

import cn.sharesdk.framework.ShareSDK;

import java.lang.ref.WeakReference;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * This is null until onCreate runs. getHandler and isForeground dereference it and throw
     * before then.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static MainHandler getHandler() {
        return instance.handler;
    }

    public static boolean isForeground() {
        return instance.foreground;
    }

    /**
     * The activity created last of those still alive, or null when there is none.
     */
    public Activity getCurrentActivity() {
        return topActivity;
    }

    protected static BaseApplication instance;

    protected MainHandler handler;
    protected com.google.gson.Gson gson;
    protected boolean foreground = false;
    protected Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initComponents because Analytics.init and the tracker's callbacks reach this
        // object through getInstance().
        instance = this;
        initComponents();
    }

    private void initComponents() {
        // The handler is created first because the tracker posts its debounced foreground changes
        // through it.
        handler = new WeakHandler(this);

        // AppEnv comes before Analytics because Analytics.init reads AppEnv's log setting.
        AppEnv.init(this);
        Analytics.init(getApplicationContext());
        ShareSDK.initSDK(getApplicationContext());

        ActivityTracker tracker = new ActivityTracker();
        tracker.setOnForegroundListener(new ActivityTracker.OnForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                if (foreground) {
                    handler.resume();
                } else {
                    handler.pause();
                }
            }
        });

        ForegroundMonitor.init(this, tracker);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public abstract void onFragmentOpen(Fragment fragment);
    public abstract void onFragmentClose(Fragment fragment);

    public abstract String getChannelName();

    public abstract String getAppKey();

    public abstract boolean isDebugMode();

    private static class WeakHandler extends MainHandler {
        private WeakReference<BaseApplication> appRef;

        public WeakHandler(BaseApplication app) {
            appRef = new WeakReference<>(app);
        }

        @Override
        protected void processMessage(Message msg) {

        }
    }
}
