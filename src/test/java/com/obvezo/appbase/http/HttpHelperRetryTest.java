/*
 * Checks the retry rule HttpHelper applies to requests. The predicate takes the attempt number and
 * the error, and the response transformer resubscribes while the predicate holds. Only socket
 * timeouts are retried, also when wrapped by OnErrorThrowable, and only on attempts 1 and 2.
 */
package com.obvezo.appbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func2;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperRetryTest {

    @Test
    public void onlySocketTimeoutsAreRetriedAndAtMostTwice() {
        Func2<Integer, Throwable, Boolean> rule = HttpHelper.shouldRetry();
        assertTrue(rule.call(1, new SocketTimeoutException()));
        assertTrue(rule.call(2, OnErrorThrowable.from(new SocketTimeoutException())));
        assertFalse(rule.call(3, new SocketTimeoutException()));
        assertFalse(rule.call(1, new IOException("refused")));
    }

    @Test
    public void aTimingOutRequestIsSentThreeTimesThenFails() {
        final AtomicInteger attempts = new AtomicInteger();
        // defer rebuilds the source on every subscription, so the counter counts each
        // resubscription. One first try plus two retries gives 3, and then the timeout itself
        // reaches the subscriber.
        Observable<String> request = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.<String>error(new SocketTimeoutException());
        });
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        request.compose(HttpHelper.<String>responseTransformer()).subscribe(subscriber);
        subscriber.assertError(SocketTimeoutException.class);
        assertEquals(3, attempts.get());
    }
}
