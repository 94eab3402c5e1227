/*
 * BaseApplication for the library's tests. It records the last fragment passed to the open and
 * close callbacks in static fields that tests read and reset, and it reports a fixed channel, an
 * empty app key and debug mode.
 */
package com.obvezo.appbase.app;

import android.support.v4.app.Fragment;

/**
 * The base library's application for its own tests (the app's Application joins later); debug
 * mode keeps the analytics SDKs out.
 */
public class TestApplication extends BaseApplication {
    static Fragment openedFragment;
    static Fragment closedFragment;

    @Override
    public void onFragmentOpen(Fragment fragment) {
        openedFragment = fragment;
    }

    @Override
    public void onFragmentClose(Fragment fragment) {
        closedFragment = fragment;
    }

    @Override
    public String getChannelName() {
        return "test";
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }
}
