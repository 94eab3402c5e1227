/*
 * Runs on the main looper and turns queued progress messages back into typed calls on a
 * ProgressDispatcher. handleMessage unpacks the ProgressModel and picks dispatchStart,
 * dispatchProgress or dispatchComplete by message code. Subclasses decide what each of those does
 * with the listener.
 */
package com.torsanor.app.ui.my.message.chat.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakProgressHandler extends Handler {

    /**
     * Held weakly so that messages still waiting in the queue do not keep the dispatcher, and
     * whatever it references, from being collected. Once it is gone, messages with codes 1 to 3
     * are dropped.
     */
    private final WeakReference<ProgressDispatcher> listenerRef;

    public WeakProgressHandler(ProgressDispatcher listener) {
        // Bound to the main looper, so every dispatch runs on the main thread whatever thread sent
        // the message.
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressDispatcher listener;
        switch (msg.what) {
            // Code 2 is sent once per dispatcher, ahead of its first progress message.
            case 2:
                listener = listenerRef.get();
                if (listener != null) {
                    ProgressModel progress = (ProgressModel) msg.obj;
                    dispatchStart(listener, progress.getCurrentBytes(),
                            progress.getContentLength(), progress.isDone());
                }
                return;
            case 1:
                listener = listenerRef.get();
                if (listener != null) {
                    ProgressModel progress = (ProgressModel) msg.obj;
                    dispatchProgress(listener, progress.getCurrentBytes(),
                            progress.getContentLength(), progress.isDone());
                }
                return;
            case 3:
                listener = listenerRef.get();
                if (listener != null) {
                    ProgressModel progress = (ProgressModel) msg.obj;
                    dispatchComplete(listener, progress.getCurrentBytes(),
                            progress.getContentLength(), progress.isDone());
                }
                return;
            // Codes other than 1, 2 and 3 go to the default Handler handling.
            default:
                super.handleMessage(msg);
        }
    }

    public abstract void dispatchStart(ProgressDispatcher listener, long currentBytes,
                                       long contentLength, boolean done);

    public abstract void dispatchProgress(ProgressDispatcher listener, long currentBytes,
                                          long contentLength, boolean done);

    public abstract void dispatchComplete(ProgressDispatcher listener, long currentBytes,
                                          long contentLength, boolean done);
}
