/*
 * FSMQTTService posts it with code 213 and a Message for new letters and red dots, and with code
 * 421 alone to restart.
 */
package com.torsanor.app.model;

import com.obvezo.appbase.bus.BusEvent;

/**
 * App event posted on the bus: a code and an optional payload.
 * It is a {@link BusEvent}, so subscribers of BusEvent receive it too.
 */
public class ListItem extends BusEvent {

    /**
     * Same as passing null as the payload.
     */
    public ListItem(int code) {
        super(code, null);
    }

    public ListItem(int code, Object payload) {
        super(code, payload);
    }
}
