/*
 * Wraps a single spot lookup by ID in an Observable: each subscription reads the spot from the
 * app's DAO session synchronously on the subscribing thread, then emits it once and completes.
 */
package com.torsanor.app.utils;

import com.torsanor.app.App;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;

public class SpotLoader {

    public static rx.Observable<Spot> loadSpot(final String spotId) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Spot>(){
            @Override
            public void call(rx.Subscriber<? super Spot> subscriber) {
                Spot spot = DaoManager.getInstance(App.getInstance()).getDaoSession().getSpotDao().load(spotId);
                subscriber.onNext(spot);
                subscriber.onCompleted();
            }
        });
    }
}
