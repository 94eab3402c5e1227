/*
 * Forwards analytics calls to two agents, TCAgent and MobclickAgent, and skips every call while
 * BaseApplication reports debug mode. BaseApplication calls init during its startup. The other
 * methods mirror the activity and page lifecycle and report named events, each to both agents.
 * Each method calls BaseApplication.getInstance(), so it needs the application's onCreate to have
 * run.
 */
package com.obvezo.appbase.analytics;

import android.app.Activity;
import android.content.Context;

import com.obvezo.AppEnv;
import com.obvezo.appbase.app.BaseApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class Analytics {

    public static void init(Context context) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            TCAgent.init(context.getApplicationContext());
            // AppEnv is read here, so AppEnv.init must already have run. BaseApplication calls it
            // just before this.
            TCAgent.LOG_ON = AppEnv.getInstance().isLogEnabled();
            // Pages are reported by hand through onPageStart/onPageEnd, not per activity.
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    public static void onResume(Activity activity) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            MobclickAgent.onResume(activity);
            TCAgent.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            MobclickAgent.onPause(activity);
            TCAgent.onPause(activity);
        }
    }

    /**
     * BaseFragment pairs this with onPageEnd from its onResume and onPause, passing the same page
     * name both times.
     */
    public static void onPageStart(Context context, String pageName) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            MobclickAgent.onPageStart(pageName);
            TCAgent.onPageStart(context, pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            MobclickAgent.onPageEnd(pageName);
            TCAgent.onPageEnd(context, pageName);
        }
    }

    public static void onEvent(Context context, String eventID) {
        if (!BaseApplication.getInstance().isDebugMode()) {
            MobclickAgent.onEvent(context, eventID);
            TCAgent.onEvent(context, eventID);
        }
    }
}
