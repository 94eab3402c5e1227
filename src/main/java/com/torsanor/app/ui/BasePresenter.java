/*
 * Links a screen to its running requests. The view is set once after construction and cleared on
 * detach, and one CompositeSubscription collects the requests so they end together.
 */
package com.torsanor.app.ui;

import com.obvezo.MainHandler;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the screens' presenters. A presenter is built with the handler its results are delivered
 * on (the {@code context} field, used with HandlerScheduler.of), is given its view by the fragment
 * that created it (BaseStatusFragment.createPresenter), and keeps the requests it starts through
 * addSubscription, so that detachView cancels them all when the screen goes away.
 *
 * @param <V> the view the presenter reports to
 */
public abstract class BasePresenter<V> {

    protected MainHandler context;
    protected V view;
    /**
     * Once unsubscribed, a CompositeSubscription unsubscribes anything added later right away, so
     * addSubscription after detachView cancels the new request immediately.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(MainHandler handler) {
        this.context = handler;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Cancels every request still running, lets the subclass drop what it holds (release) and
     * forgets the view. The presenter is not used again afterwards.
     */
    public void detachView() {
        subscriptions.unsubscribe();
        release();
        // Cleared last, so release can still reach the view; results arriving after this see view
        // as null.
        view = null;
    }

    /**
     * Drops the subclass's own references (APIs, handlers) once the screen is gone.
     */
    protected abstract void release();
}
