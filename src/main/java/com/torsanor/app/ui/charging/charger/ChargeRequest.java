/*
 * Sends a lock-control request for a charging spot through the charging API. It can first refuse
 * the request when the spot or the current location is unknown, or when the device is too far from
 * the spot. A refusal is reported through ChargeRequestCallback and returns null instead of a
 * Subscription. An accepted request runs on the IO scheduler, is retried as
 * HttpHelper.shouldRetry() decides, and delivers onNext/onError through the given handler.
 */
package com.torsanor.app.ui.charging.charger;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.obvezo.MainHandler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChargeRequest {

    public static Subscription requestChargeOrder(Spot spot, String cardId, int action,
                                                  MainHandler handler,
                                                  final Action1<BaseModel> onNext,
                                                  final Action1<Throwable> onError,
                                                  ChargeRequestCallback requestCallback,
                                                  boolean checkDistance) {
        // When checkDistance is false, spot is not checked here, so it must still be non-null
        // because its id is read below.
        if (checkDistance) {
            if (spot == null || App.getLocation() == null) {
                if (requestCallback != null) {
                    requestCallback.onLocationUnavailable();
                }
                return null;
            }

            double distance = MapNavigator.calculateDistance(App.getLocation().getLatLng(), spot.getLatLng());
            // A calculateDistance result of 1600 is rejected; 1500 or anything smaller is
            // accepted.
            if (distance > 1500) {
                if (requestCallback != null) {
                    requestCallback.onTooFarFromSpot();
                }
                return null;
            }
        }

        String chargingId = spot.getId();
        // The returned Subscription is the caller's to keep and unsubscribe; the null returns
        // above mean no request was made.
        return ApiFactory.chargingApi().lockControl(chargingId, cardId, action)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(handler))
                .subscribe(onNext, onError);
    }

    public interface ChargeRequestCallback {
        void onTooFarFromSpot();

        void onLocationUnavailable();
    }

}
