/*
 * Forwards a successful app-config result from the Rx subscription in
 * WelcomeActivity.loadAppConfig back to the activity, which then starts the MQTT service.
 */
package com.torsanor.app.ui.welcome;

import com.torsanor.app.bean.AppConfig;

import rx.functions.Action1;

final class AppConfigCallback implements Action1<AppConfig> {
    private final WelcomeActivity activity;

    private AppConfigCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static Action1<AppConfig> create(WelcomeActivity activity) {
        return new AppConfigCallback(activity);
    }

    @Override
    public void call(AppConfig appConfig) {
        activity.startMqttService(appConfig);
    }
}
