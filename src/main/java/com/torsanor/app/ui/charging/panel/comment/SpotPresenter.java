/*
 * Loads one Spot for the comment view. It tries SpotLoader first and the network only if that
 * yields nothing, then passes the first non-null spot, or an error, to the view on the handler's
 * thread. The work runs on the io scheduler, and the subscription is registered through
 * addSubscription.
 */
package com.torsanor.app.ui.charging.panel.comment;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.MainHandler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

class SpotPresenter extends CommentContract.CommentPresenter {

    SpotPresenter(MainHandler handler) {
        super(handler);
    }

    /**
     * concat subscribes to the network call only after the local source completes. filter drops
     * null results, and first() takes the first spot that remains and then unsubscribes, so a
     * non-null local spot means no request is made. If no non-null spot arrives, first() fails and
     * the error action runs.
     */
    @Override
    public void loadSpot(String spotId) {
        // Two sources feed this chain: SpotLoader.loadSpot and the getSpot network call. The
        // network result is written to the local spot table before it is passed on.
        addSubscription(Observable.concat(
                SpotLoader.loadSpot(spotId),
                // 从网络加载电桩信息并缓存到本地
                ApiFactory.chargingApi().getSpot(spotId)
                        .map(new Func1<ChargingApi.SpotDetail, Spot>() {

                            // Yields null for an unsuccessful reply or for one without data; the
                            // filter later removes nulls, so only a successful reply with data
                            // reaches the view.
                            public Spot convertDetail(ChargingApi.SpotDetail detail) {
                                Spot spot = null;
                                if (detail.isSuccess()) {
                                    if (detail.getData() != null) {
                                        // 缓存电桩信息
                                        DaoManager.getInstance(App.initComponents()).getDaoSession().getSpotDao().insertOrReplaceInTx(detail.getData());
                                    }
                                    spot = detail.getData();
                                }
                                return spot;
                            }

                            @Override
                            public Spot call(ChargingApi.SpotDetail spotDetail) {
                                return convertDetail(spotDetail);
                            }
                        })).filter(HttpHelper.isNotNull())
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<Spot>() {
                    @Override
                    public void call(Spot spot) {
                        onSpotLoaded(spot);
                    }

                    public void onSpotLoaded(Spot spot) {
                        if (spot != null) {
                            view.showSpot(spot);
                        } else {
                            view.showError2("请求站点失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Reached both for failures in either source and when neither source produced
                    // a spot, so both cases show the same "网络异常" message.
                    public void onError(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showError2("网络异常");
                    }
                }));
    }
}
