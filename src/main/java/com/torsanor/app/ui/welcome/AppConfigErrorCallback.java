/*
 * Forwards an app-config request failure from the Rx subscription in WelcomeActivity.loadAppConfig
 * back to the activity, which issues the request again.
 */
package com.torsanor.app.ui.welcome;

import rx.functions.Action1;

final class AppConfigErrorCallback implements Action1<Throwable> {
    private final WelcomeActivity activity;

    private AppConfigErrorCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static Action1<Throwable> create(WelcomeActivity activity) {
        return new AppConfigErrorCallback(activity);
    }

    @Override
    public void call(Throwable throwable) {
        activity.retryLoadAppConfig(throwable);
    }
}
