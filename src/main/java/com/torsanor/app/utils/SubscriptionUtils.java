/*
 * Helpers for RxJava subscriptions that accept null: a null or already unsubscribed subscription
 * is left alone, and any other is unsubscribed.
 */
package com.torsanor.app.utils;

public class SubscriptionUtils {
    public static void unsubscribeIfActive(rx.Subscription subscription) {
        if (!isNullOrUnsubscribed(subscription)) {
            subscription.unsubscribe();
        }
    }

    public static boolean isNullOrUnsubscribed(rx.Subscription subscription) {
        return subscription == null || subscription.isUnsubscribed();
    }
}
