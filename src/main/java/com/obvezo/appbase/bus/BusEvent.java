package com.obvezo.appbase.bus;

/**
 * Event posted on the app bus, carrying a request code and a payload
 */
public class BusEvent {
    //request code
    private int code;
    private Object payload;

    /**
     * code identifies the request; payload may be any object, including null.
     */
    public BusEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
