/*
 * Delivers messages on the main looper, diverting copies of due messages into a pending list while
 * paused and replaying them through the normal dispatch on resume. Runnable messages of the
 * scheduler are run by handleMessage, other messages go to processMessage, and execute either runs
 * code directly or posts it, depending on the calling thread. paused and pending are used only on
 * the main thread, since dispatch runs on the main looper and pause and resume require it, so they
 * need no locking.
 */
package com.obvezo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Handler on the main looper that can hold back its messages. While paused, every message that
 * comes due is kept, in order, instead of being handled; resume() delivers the kept ones and lets
 * later ones through again. The application pauses its handler while it is in the background, so
 * results that arrive meanwhile are handled when it returns. Posted Runnables are not held back,
 * so the application can still run the code that resumes the handler.
 *
 * A message whose what is Integer.MAX_VALUE and whose obj is a Runnable carries an action of
 * HandlerScheduler and is run here; subclasses handle every other message in processMessage.
 */
public abstract class MainHandler extends Handler {
    /**
     * Copies owned by the handler; resume recycles each one after delivering or dropping it.
     */
    private final List<Message> pending = new ArrayList<>();
    private boolean paused;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Handles a message that carries no Runnable.
     */
    protected abstract void processMessage(Message msg);

    @Override
    public void handleMessage(Message msg) {
        // Both conditions are needed: a message whose what is Integer.MAX_VALUE but whose obj is
        // not a Runnable still goes to processMessage.
        if (msg.what == Integer.MAX_VALUE && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        } else {
            processMessage(msg);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (paused && msg.getCallback() == null) {
            // The looper recycles msg once this returns, so a copy is kept.
            pending.add(Message.obtain(msg));
            return;
        }
        super.dispatchMessage(msg);
    }

    /**
     * Holds back messages from now on, until resume(). Must be called on the main thread.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Delivers the messages held back while paused, oldest first, then handles messages as they
     * come again. Must be called on the main thread.
     */
    public void resume() {
        paused = false;
        // Iterates over a copy because the loop itself adds to pending once a delivered message
        // pauses the handler.
        List<Message> held = new ArrayList<>(pending);
        pending.clear();
        for (Message msg : held) {
            // A message may pause the handler again; the rest then wait for the next resume.
            if (paused) {
                pending.add(msg);
                continue;
            }
            // Work cancelled while held (an unsubscribed scheduler action) is dropped.
            if (!(msg.obj instanceof Subscription && ((Subscription) msg.obj).isUnsubscribed())) {
                super.dispatchMessage(msg);
            }
            msg.recycle();
        }
    }

    /**
     * Runs r at once when called on the main thread; otherwise posts it, so it runs on the main
     * thread.
     */
    public void execute(Runnable r) {
        // On the main thread r runs synchronously, ahead of messages already queued; from another
        // thread it is queued behind them.
        if (Looper.myLooper() == getLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
