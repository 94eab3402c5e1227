/*
 * Turns progress updates that may arrive on any thread into start, progress and complete callbacks
 * on the main thread. onProgressUpdate wraps each update in a ProgressModel and queues it as a
 * message on a DispatchingHandler. That handler's base class holds this dispatcher weakly and
 * routes by message code: 2 to onStart, 1 to onProgress and 3 to onComplete. Subclasses must
 * implement onProgress and may override the other two, which do nothing by default.
 */
package com.torsanor.app.ui.my.message.chat.progress;

import android.os.Handler;
import android.os.Message;

public abstract class ProgressDispatcher implements ProgressListener {

    private final Handler handler;
    /**
     * Set by the first update and never cleared, so onStart fires at most once in the life of this
     * dispatcher, even across several uploads.
     */
    private boolean started = false;

    public ProgressDispatcher() {
        this.handler = new DispatchingHandler(this);
    }

    public abstract void onProgress(long currentBytes, long contentLength, boolean done);

    public void onStart(long currentBytes, long contentLength, boolean done) {

    }

    public void onComplete(long currentBytes, long contentLength, boolean done) {

    }

    @Override
    public void onProgressUpdate(long currentBytes, long contentLength, boolean done) {
        // All messages go to one handler in the order sent, so onStart is delivered before the
        // first onProgress, and a done update delivers onProgress before onComplete.
        if (!started) {
            started = true;
            Message message = Message.obtain();
            // Each message gets its own ProgressModel, so later updates cannot change values
            // already queued.
            message.obj = new ProgressModel(currentBytes, contentLength, done);
            message.what = 2;
            handler.sendMessage(message);
        }

        Message message = Message.obtain();
        message.obj = new ProgressModel(currentBytes, contentLength, done);
        message.what = 1;
        handler.sendMessage(message);

        // A first call of (1000, 1000, true) queues all three messages: start, progress, complete.
        if (done) {
            Message completeMessage = Message.obtain();
            completeMessage.obj = new ProgressModel(currentBytes, contentLength, done);
            completeMessage.what = 3;
            handler.sendMessage(completeMessage);
        }
    }

    private static class DispatchingHandler extends WeakProgressHandler {

        public DispatchingHandler(ProgressDispatcher listener) {
            super(listener);
        }

        @Override
        public void dispatchStart(ProgressDispatcher listener, long currentBytes, long contentLength, boolean done) {
            if (listener != null) {
                listener.onStart(currentBytes, contentLength, done);
            }
        }

        @Override
        public void dispatchProgress(ProgressDispatcher listener, long currentBytes, long contentLength, boolean done) {
            if (listener != null) {
                listener.onProgress(currentBytes, contentLength, done);
            }
        }

        @Override
        public void dispatchComplete(ProgressDispatcher listener, long currentBytes, long contentLength, boolean done) {
            if (listener != null) {
                listener.onComplete(currentBytes, contentLength, done);
            }
        }
    }

}
