/*
 * Carries only a code on the bus; the payload passed to BusEvent is always null.
 */
package com.torsanor.app.event;

import com.obvezo.appbase.bus.BusEvent;

/**
 * App-wide event (e.g. 401: the app config was reloaded), delivered to subscribers of BusEvent.
 */
public class AppEvent extends BusEvent {

    public AppEvent(int code) {
        super(code, null);
    }
}
