/*
 * Implements the station callback by saving the station to local storage instead of sending it to
 * a server. upload derives a cache key from the plug id and stores the station in CacheStore.
 * cancel does nothing.
 */
package com.torsanor.app.ui.service.share.collect;

import android.text.TextUtils;

import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;
import com.obvezo.MainHandler;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class StationUploadTask extends PlugCollectCallbacks.StationCallback {
    public StationUploadTask(MainHandler handler) {
        super(handler);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void upload(final StationInfo info) {
        // Caches the station locally on the io scheduler
        final String key = TextUtils.isEmpty(info.getPlugId()) ? PrefKeys.CREATE_NEW_SPOT_NEW_CACHE_KEY : PrefKeys.CREATE_NEW_SPOT_CACHE_KEY + info.getPlugId();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                CacheStore.put(key, info);
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    protected void release() {
        context = null;
    }
}
