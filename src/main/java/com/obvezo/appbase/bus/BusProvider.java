/*
 * Supplies one process-wide Otto bus whose subscribers are always invoked on the main thread. A
 * post made on the main looper is delivered at once. A post from any other thread is queued to a
 * handler on the main looper and delivered later, after post has returned. getBus and getInstance
 * return the same instance.
 */
package com.obvezo.appbase.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * App event bus provider based on {@link Bus}
 */
public class BusProvider {
    private static final Bus bus = new MainThreadBus();

    public static Bus getBus() {
        return bus;
    }

    /**
     * The same bus as getBus.
     */
    public static Bus getInstance() {
        return bus;
    }

    /**
     * Subscribe events in ui thread
     */
    private static class MainThreadBus extends Bus {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
