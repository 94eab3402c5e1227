/*
 * Loads timeline pages for the view with RxJava. Each request runs on an io thread, and results
 * are delivered on the handler's thread to showList or showError. Entries of three model types get
 * their charging spot attached before the list is returned. Each spot is looked up through
 * SpotLoader first and then from the charging API, whose reply is also written to the local
 * database. Every subscription, including the per-entry spot lookups, is registered with
 * addSubscription. loadAtMe also retries as HttpHelper.shouldRetry allows, zeroes the unread
 * mention count, and clears comment and adored-user data from each entry before showing it.
 */
package com.torsanor.app.ui.community.dynamic.category;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.topic.TopicException;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.MainHandler;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 动态页Presenter
 */

public class DynamicPresenterImpl extends DynamicContract.DynamicPresenter {

    public DynamicPresenterImpl(MainHandler mainHandler) {
        super(mainHandler);
    }

    @Override
    protected void release() {

    }

    @Override
    public void loadTimeline(DynamicQuery query) {

        // All filter fields are sent as they are, and lastTime and pageSize from the query drive
        // paging. The work runs on Schedulers.io, and the result is observed through the handler
        // scheduler so view calls happen on its thread.
        addSubscription(ApiFactory.communityApi().getTimelineList(
                query.brandId, query.categoryId, query.provinceId, query.cityId, query.sortType, query.lastTime, query.pageSize)
                .map(new Func1<CommunityApi.SocialTimeline, List<TimelineModel>>() {
                    @Override
                    public List<TimelineModel> call(CommunityApi.SocialTimeline topicList) {
                        // A rejected reply becomes a TopicException, so the error handler shows
                        // the server's message instead of the generic network text.
                        if (!topicList.isSuccess()) {
                            throw new TopicException(topicList.getMessage());
                        }
                        for (final TimelineModel socialTimeline : topicList.data) {
                            // Only these three model types need a spot; every other entry passes
                            // through unchanged.
                            if(socialTimeline.modelData.modelType == 13 || socialTimeline.modelData.modelType == 11 || socialTimeline.modelData.modelType == 12) {
                                final String spotId = socialTimeline.modelData.spotId;
                                // concat subscribes to the network request only after SpotLoader
                                // completes. filter drops nulls, and first() takes the earliest
                                // spot and unsubscribes, so a cached spot skips the request. If
                                // neither source yields a spot, first() signals an error, which
                                // the empty handler ignores.
                                addSubscription(Observable.concat(SpotLoader.loadSpot(spotId),
                                        ApiFactory.chargingApi().getSpot(spotId)
                                                .map(new Func1<ChargingApi.SpotDetail, Spot>() {
                                                    @Override
                                                    public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                        // A successful reply is stored with
                                                        // insertOrReplaceInTx and then returned. A failed
                                                        // reply maps to null, which the filter drops.
                                                        if (spotDetail.isSuccess()) {
                                                            if (spotDetail.getData() != null) {
                                                                DaoManager.getInstance(App.getInstance()).getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                            }
                                                            return spotDetail.getData();
                                                        }
                                                        return null;
                                                    }
                                                }))
                                        .filter(HttpHelper.isNotNull())
                                        .first().subscribe(new Action1<Spot>() {
                                            @Override
                                            public void call(Spot spot) {
                                                socialTimeline.modelData.spot = spot;
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {

                                            }
                                        }));
                                // This check runs straight after subscribing, so only a spot
                                // delivered before subscribe returns counts. Otherwise the whole
                                // page fails with TopicException, and its message reaches
                                // showError.
                                if (socialTimeline.modelData.spot == null) {
                                    throw new TopicException("请求站点信息失败");
                                }
                            }
                        }
                        // The same list object is returned, now with spot set on the entries that
                        // needed one.
                        return topicList.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<List<TimelineModel>>() {
                    @Override
                    public void call(List<TimelineModel> socialTimelineList) {
                        // A null data list is reported through showError with a fixed message, not
                        // as an empty page.
                        if (socialTimelineList != null) {
                            view.showList(socialTimelineList);
                        } else {
                            view.showError("查询站点信息失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // TopicException carries either the server's message or the spot failure
                        // text. Any other throwable gets the generic network message.
                        if (throwable instanceof TopicException) {
                            view.showError(throwable.getMessage());
                        } else {
                            view.showError("网络异常");
                        }
                    }
                }));

    }

    @Override
    public void loadAtMe(DynamicQuery query) {

        // Only pageSize and lastTime are used here; the brand, category, location and sort fields
        // are ignored.
        addSubscription(ApiFactory.myApi().getAtMeTimelines(query.pageSize, query.lastTime)
                .map(new Func1<MyApi.AtMe, MyApi.AtMe>() {
                    @Override
                    public MyApi.AtMe call(MyApi.AtMe atMe) {
                        // Spots are fetched only for a successful reply with at least one entry.
                        // Any other reply passes through unchanged for the subscriber to judge.
                        if (atMe.isSuccess() && atMe.data.total > 0) {
                            for (final TimelineModel socialTimeline : atMe.data.timelineList) {
                                if(socialTimeline.modelData.modelType == 13 || socialTimeline.modelData.modelType == 11 || socialTimeline.modelData.modelType == 12) {
                                    final String spotId = socialTimeline.modelData.spotId;
                                    addSubscription(Observable.concat(SpotLoader.loadSpot(spotId),
                                            ApiFactory.chargingApi().getSpot(spotId)
                                                    .map(new Func1<ChargingApi.SpotDetail, Spot>() {
                                                        @Override
                                                        public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                            if (spotDetail.isSuccess()) {
                                                                if (spotDetail.getData() != null) {
                                                                    DaoManager.getInstance(App.getInstance()).getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                                }
                                                                return spotDetail.getData();
                                                            }
                                                            return null;
                                                        }
                                                    }))
                                            .filter(HttpHelper.isNotNull())
                                            .first().subscribe(new Action1<Spot>() {
                                                @Override
                                                public void call(Spot spot) {
                                                    socialTimeline.modelData.spot = spot;
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {

                                                }
                                            }));
                                    // Same rule as in loadTimeline: a spot not set by the time
                                    // subscribe returns fails the whole page.
                                    if (socialTimeline.modelData.spot == null) {
                                        throw new TopicException("请求站点信息失败");
                                    }
                                }
                            }
                        }
                        // The retry below resubscribes the whole chain, re-running the request and
                        // the spot lookups, whenever HttpHelper.shouldRetry accepts the failure. A
                        // TopicException thrown here also goes through that check.
                        return atMe;
                    }
                })
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<MyApi.AtMe>() {
                    @Override
                    public void call(MyApi.AtMe atMe) {
                        if (atMe.isSuccess()) {
                            // Only a successful fetch zeroes the shared Message's mention count,
                            // and that Message is broadcast in a ListItem with code 213.
                            Message message = App.getMessage();
                            message.setAtme(0);
                            // 通知@我的未读数已清零
                            BusProvider.getInstance().post(new ListItem(213, message));
                            if(atMe.data.total > 0){
                                // 清空 全部动态的评论
                                List<TimelineModel> timelineList = atMe.data.timelineList;
                                // Every entry is passed to the view with no comment list, comment
                                // count or adored-user data.
                                for (TimelineModel timelineModel : timelineList) {
                                    // commentNumber is zeroed only when the comment list exists,
                                    // but the adored fields below are cleared for every entry.
                                    if(timelineModel.modelData != null && timelineModel.modelData.commentInfo.commentList != null){
                                        timelineModel.modelData.commentInfo.commentNumber = 0;
                                        timelineModel.modelData.commentInfo.commentList.clear();
                                    }
                                    timelineModel.modelData.adorableStatus.adoredUserList = null;
                                    timelineModel.modelData.adorableStatus.adoredNumber = 0;
                                }

                                view.showList(timelineList);
                            }else{
                                // A successful reply with zero total still calls showList, passing
                                // a new empty list, not showError.
                                view.showList(new ArrayList<TimelineModel>());
                            }
                        }else{
                            view.showError(atMe.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TopicException) {
                            view.showError(throwable.getMessage());
                        } else {
                            view.showError("网络异常");
                        }
                    }
                }));

    }
}
