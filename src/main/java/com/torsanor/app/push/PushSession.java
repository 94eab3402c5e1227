/*
 * Holds a protobuf message, an optional listener and its creation time, so a caller can expire it
 * after the timeout and forward errors or replies to the listener.
 */
package com.torsanor.app.push;

import com.google.protobuf.MessageLite;

/**
 * Push data with its listener and timeout
 */
public class PushSession {
    // in millis
    int timeout = 30000;
    long timestamp;
    private PushListener listener;
    private MessageLite data;

    public PushSession(MessageLite data, PushListener listener) {
        this.data = data;
        this.timestamp = System.currentTimeMillis();
        this.listener = listener;
    }

    public PushSession(MessageLite data) {
        this(data, null);
    }

    /**
     * Expired once at least timeout ms have passed: created at 1000 and checked at 31000 gives
     * 30000 >= 30000, so it is expired.
     */
    public boolean isExpired(long now) {
        return now - timestamp >= timeout;
    }

    /**
     * Both notify methods do nothing when the session was built without a listener.
     */
    public void notifyError(PushException e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    public void notifyMessage(MessageLite data) {
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    public MessageLite getData() {
        return data;
    }

    public interface PushListener {
        void onError(PushException e);
        void onMessage(MessageLite data);
    }

}
