/*
 * Loads a topic's detail screen and runs the user's actions on it, with every call built as an
 * RxJava chain that does its work on the io scheduler and reports back on the scheduler made from
 * the MainHandler context. loadPage zips four requests (topic detail, fans, top posts and one post
 * list), fills in spot data for spot-type posts and then renders all of them in one pass. The two
 * loadMore methods fetch one further page of a list and run the same spot lookup. followTopic,
 * favoriteTopic and unhideTopic each send one request and report success or failure to the view.
 * Every chain is handed to addSubscription, and communityApi must not be read after release clears
 * it.
 */
package com.torsanor.app.ui.community.topic.detail;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.topic.TopicException;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.MainHandler;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class TopicDetailPresenter extends TopicDetailContract.TopicDetailPresenter {

    /**
     * These four keys label the entries in the map that the zip function in loadPage builds. The
     * same map then passes through loadSpots to render, so a key must be spelled the same in all
     * three places.
     */
    private final String topicDetailKey = "topicDetail";

    private final String topicFansKey = "topicFans";

    private final String allPostKey = "allPost";

    private final String topPostKey = "topPost";

    /**
     * Set once in the constructor and cleared in release. Every method except followTopic reads
     * it.
     */
    private CommunityApi communityApi;

    public TopicDetailPresenter(MainHandler context) {
        super(context);
        communityApi = ApiFactory.communityApi();
    }

    @Override
    protected void release() {
        // After release the field is null, so no method that reads communityApi may run
        // afterwards. followTopic gets its own instance from ApiFactory instead.
        communityApi = null;
    }

    @Override
    public void loadPage(String brandId, String topicId, int pageSize, final boolean essence) {
        // The fixed 20 here is the same value followTopic passes as the second argument of
        // performAction.
        Observable<CommunityApi.SocialDetail> socialDetail = communityApi.getSocialDetail(topicId, 20);
        Observable<CommunityApi.IdolsResult> idols = communityApi.getIdols(topicId, 1, pageSize);
        // The top-post request uses fixed arguments and ignores pageSize and essence, so every call
        // reloads the same top posts.
        Observable<CommunityApi.SocialTimeline> topPost = communityApi.getTimelineList(brandId, null, null, topicId, 4, 0, 1000);
        // essence picks both the list type sent here and the view method used in render. 1 goes
        // to showTopTimelines and 8 to showMoreTimelines, matching the pairs in loadMoreEssence and
        // loadMoreLatest.
        Observable<CommunityApi.SocialTimeline> allPost = communityApi.getTimelineList(brandId, null, null, topicId, essence ? 1 : 8, 0, pageSize);

        // zip emits only after all four requests have produced a response. An error from any one
        // of them skips the rest of the chain and goes straight to onError.
        addSubscription(Observable.zip(
                socialDetail,
                idols,
                topPost,
                allPost,
                new Func4<CommunityApi.SocialDetail, CommunityApi.IdolsResult, CommunityApi.SocialTimeline, CommunityApi.SocialTimeline, Map<String, Object>>() {

                    @Override
                    public Map<String, Object> call(CommunityApi.SocialDetail socialDetail,
                                                    CommunityApi.IdolsResult idolsResult,
                                                    CommunityApi.SocialTimeline topSocialTimeline,
                                                    CommunityApi.SocialTimeline socialTimeline) {

                        // When several responses fail, the message comes from the first failing
                        // one, checked in the order detail, fans, top posts, all posts. For
                        // example, with detail successful and both fans and top posts failing, the
                        // fans message is the one shown.
                        if (!socialDetail.isSuccess() || !idolsResult.isSuccess()
                                || !topSocialTimeline.isSuccess() || !socialTimeline.isSuccess()) {
                            String errorMsg = !socialDetail.isSuccess() ? socialDetail.getMessage() :
                                    !idolsResult.isSuccess() ? idolsResult.getMessage() :
                                            !topSocialTimeline.isSuccess() ? topSocialTimeline.getMessage() :
                                                    !socialTimeline.isSuccess() ? socialTimeline.getMessage() : "查询话题详情失败，请检查网络";
                            // Throwing here turns the failure into an onError carrying a
                            // TopicException. onError then shows the server's own message instead
                            // of the generic one.
                            throw new TopicException(errorMsg);
                        }

                        // Each value is stored under its own key. Top posts and all posts are both
                        // SocialTimeline data, so swapping these keys would put each list in the
                        // other's view slot.
                        Map<String, Object> data = new HashMap<>(4);
                        data.put(topicDetailKey, socialDetail.data);
                        data.put(topicFansKey, idolsResult.data);
                        data.put(topPostKey, topSocialTimeline.data);
                        data.put(allPostKey, socialTimeline.data);
                        return data;
                    }
                }).map(new Func1<Map<String, Object>, Map<String, Object>>() {
            @Override
            public Map<String, Object> call(Map<String, Object> objectMap) {
                return loadSpots(objectMap);
            }

            public Map<String, Object> loadSpots(Map<String, Object> objectMap) {
                // Only the all-posts list is read here, despite the variable's name, so posts in
                // the top-post list never get a spot filled in. The cast is raw, and a null list
                // would throw in the loop and end in onError with the generic message.
                List<TimelineModel> topSocialTimeline = (List) objectMap.get(allPostKey);
                for (final TimelineModel model : topSocialTimeline) {
                    // only spot-related posts need their spot loaded
                    switch (model.modelData.modelType) {
                        case 11:
                        case 12:
                        case 13:
                            final String spotId = model.modelData.spotId;
                            // concat subscribes to the network request only after
                            // SpotLoader.loadSpot completes. Combined with filter and first, a
                            // non-null spot from loadSpot ends the lookup before the charging API
                            // is ever called.
                            Subscription sub = Observable.concat(SpotLoader.loadSpot(spotId),
                                    ApiFactory.chargingApi().getSpot(spotId).map(new Func1<ChargingApi.SpotDetail, Spot>() {

                                        @Override
                                        public Spot call(ChargingApi.SpotDetail spotDetail) {
                                            return toSpot(spotDetail);
                                        }

                                        public Spot toSpot(ChargingApi.SpotDetail spotDetail) {
                                            // A failed response gives null, and the filter below
                                            // drops it. A successful response with data is written
                                            // to the spot table through insertOrReplaceInTx before
                                            // it is returned, so the next SpotLoader lookup can
                                            // find it there.
                                            if (spotDetail.isSuccess()) {
                                                //spot缓存
                                                if (spotDetail.getData() != null)
                                                    DaoManager.getInstance(App.initComponents())
                                                            .getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                return spotDetail.getData();
                                            }
                                            return null;
                                        }
                                    })).filter(HttpHelper.<Spot>isNotNull()).first().subscribe(new Action1<Spot>() {
                                @Override
                                public void call(Spot spot) {
                                    setSpot(spot);
                                }

                                public void setSpot(Spot spot) {
                                    // This writes into the same TimelineModel object that is held
                                    // in the map, so render later shows the post with its spot
                                    // attached.
                                    model.modelData.spot = spot;
                                }
                            }, new Action1<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    ignoreSpotError(throwable);
                                }

                                // Errors from the spot lookup are dropped here. Their only effect
                                // is through the null check that follows the subscribe.
                                public void ignoreSpotError(Throwable e) {
                                }
                            });

                            addSubscription(sub);
                            // This check runs as soon as subscribe returns, so it passes only if a
                            // spot was delivered during that call on this thread. A single
                            // spot-type post left without a spot throws, and the whole page then
                            // fails with that message instead of rendering.
                            if (model.modelData.spot == null)
                                throw new TopicException("请求站点信息失败");
                            break;
                    }
                }

                // The same map is returned after its post models have been changed in place. No
                // new map is made.
                return objectMap;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<Map<String, Object>>() {
                    @Override
                    public void call(Map<String, Object> stringObjectMap) {
                        render(stringObjectMap);
                    }

                    public void render(Map<String, Object> data) {
                        // Each value is cast back to the type it was stored with in the zip
                        // function. The four view calls run in a fixed order: topic, users, top
                        // posts, then the post list.
                        view.showTopic((SocialModel) data.get(topicDetailKey));
                        view.showUsers((List) data.get(topicFansKey));
                        view.showTimelines((List) data.get(topPostKey));
                        List allTimelineList = (List) data.get(allPostKey);
                        if (essence) {
                            view.showTopTimelines(allTimelineList);
                        }else {
                            view.showMoreTimelines(allTimelineList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        // Every error is logged first. Only a TopicException shows its own
                        // message; errors of any other kind, such as network failures or a null
                        // list in loadSpots, get the fixed fallback text.
                        LogUtils.logError(e);
                        if (e instanceof TopicException) {
                            view.showError(e.getMessage());
                        } else {
                            view.showError("查询话题详情失败，请检查网络");
                        }
                    }
                })
        );
    }

    /**
     * Fetches one more page of the list of type 8. Spot data is filled in on the io thread, and
     * the page is added through showMoreTimelines, the same view call that loadPage uses when
     * essence is false.
     */
    @Override
    public void loadMoreLatest(final String brandId, String topicId, long pageTime, int pageSize) {
        // pageTime and pageSize are passed on unchanged. Only the list type, fixed at 8, separates
        // this request from loadMoreEssence.
        addSubscription(communityApi.getTimelineList(brandId, null, null, topicId, 8, pageTime, pageSize).map(new Func1<CommunityApi.SocialTimeline, List<TimelineModel>>() {
            @Override
            public List<TimelineModel> call(CommunityApi.SocialTimeline topSocialTimeline) {
                return toTimelines(topSocialTimeline);
            }

            public List<TimelineModel> toTimelines(CommunityApi.SocialTimeline socialTimeline) {
                // An unsuccessful response gives null instead of an error, and render turns that
                // null into a toast. Only exceptions reach onError.
                if (socialTimeline.isSuccess()) {
                    for (final TimelineModel model : socialTimeline.data) {
                        switch (model.modelData.modelType) {
                            case 11:
                            case 12:
                            case 13:
                                final String spotId = model.modelData.spotId;
                                // This is the same lookup as in loadSpots: the local spot loader
                                // first, the charging API only if that gives no spot, and a
                                // successful response stored in the spot table.
                                Subscription sub = Observable.concat(SpotLoader.loadSpot(spotId),
                                        ApiFactory.chargingApi().getSpot(spotId).map(new Func1<ChargingApi.SpotDetail, Spot>() {

                                            @Override
                                            public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                return toSpot(spotDetail);
                                            }

                                            public Spot toSpot(ChargingApi.SpotDetail spotDetail) {
                                                if (spotDetail.isSuccess()) {
                                                    //spot缓存
                                                    if (spotDetail.getData() != null)
                                                        DaoManager.getInstance(App.initComponents())
                                                                .getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                    return spotDetail.getData();
                                                }
                                                return null;
                                            }
                                        })).filter(HttpHelper.<Spot>isNotNull()).first().subscribe(new Action1<Spot>() {
                                    @Override
                                    public void call(Spot spot) {
                                        setSpot(spot);
                                    }

                                    public void setSpot(Spot spot) {
                                        model.modelData.spot = spot;
                                    }
                                }, new Action1<Throwable>() {

                                    @Override
                                    public void call(Throwable throwable) {
                                        ignoreSpotError(throwable);
                                    }

                                    public void ignoreSpotError(Throwable e) {
                                    }
                                });
                                addSubscription(sub);
                                // Throwing here throws away the whole page, including the posts
                                // whose spots were already filled in. onError shows this message
                                // as a toast.
                                if (model.modelData.spot == null)
                                    throw new TopicException("请求站点信息失败");
                                break;
                        }
                    }
                    return socialTimeline.data;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<List<TimelineModel>>() {
                    @Override
                    public void call(List<TimelineModel> models) {
                        render(models);
                    }
                    public void render(List<TimelineModel> timelines) {
                        // A null list here means the server reported failure. A successful
                        // response always returns its data list, even when that list is empty.
                        if (timelines != null)
                            view.showMoreTimelines(timelines);
                        else
                            view.showToast("查询非置顶帖子失败");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        LogUtils.logError(e);
                        // In this method every failure is shown as a toast, while loadPage uses
                        // showError and loadMoreEssence uses showEmpty.
                        if (e instanceof TopicException) {
                            view.showToast(e.getMessage());
                        } else {
                            view.showToast("查询帖子失败，请检查网络");
                        }
                    }
                })
        );
    }

    @Override
    public void loadMoreEssence(final String brandId, String topicId, long pageTime, int pageSize) {
        // Works like loadMoreLatest, but sends list type 1 and adds its rows through
        // showTopTimelines, the view call that loadPage uses when essence is true.
        addSubscription(communityApi.getTimelineList(brandId, null, null, topicId, 1, pageTime, pageSize).map(new Func1<CommunityApi.SocialTimeline, List<TimelineModel>>() {
            @Override
            public List<TimelineModel> call(CommunityApi.SocialTimeline topSocialTimeline) {
                return toTimelines(topSocialTimeline);
            }

            public List<TimelineModel> toTimelines(CommunityApi.SocialTimeline socialTimeline) {
                // The same spot handling as in loadMoreLatest, but the list type is 1 instead of 8.
                if (socialTimeline.isSuccess()) {
                    // An unsuccessful response skips this loop and returns null. A successful one
                    // has the spot of each spot-type post filled in before the list is returned.
                    for (final TimelineModel model : socialTimeline.data) {
                        switch (model.modelData.modelType) {
                            case 11:
                            case 12:
                            case 13:
                                final String spotId = model.modelData.spotId;
                                Subscription sub = Observable.concat(SpotLoader.loadSpot(spotId),
                                        ApiFactory.chargingApi().getSpot(spotId).map(new Func1<ChargingApi.SpotDetail, Spot>() {

                                            @Override
                                            public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                return toSpot(spotDetail);
                                            }

                                            public Spot toSpot(ChargingApi.SpotDetail spotDetail) {
                                                if (spotDetail.isSuccess()) {
                                                    //spot缓存
                                                    if (spotDetail.getData() != null)
                                                        DaoManager.getInstance(App.initComponents())
                                                                .getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                                    return spotDetail.getData();
                                                }
                                                return null;
                                            }
                                        })).filter(HttpHelper.<Spot>isNotNull()).first().subscribe(new Action1<Spot>() {
                                    @Override
                                    public void call(Spot spot) {
                                        setSpot(spot);
                                    }

                                    public void setSpot(Spot spot) {
                                        model.modelData.spot = spot;
                                    }
                                }, new Action1<Throwable>() {

                                    @Override
                                    public void call(Throwable throwable) {
                                        ignoreSpotError(throwable);
                                    }

                                    public void ignoreSpotError(Throwable e) {
                                    }
                                });
                                addSubscription(sub);
                                // As in the other lists, one post left without a spot ends the
                                // whole page, and onError passes this message to showEmpty.
                                if (model.modelData.spot == null)
                                    throw new TopicException("请求站点信息失败");
                                break;
                        }
                    }
                    return socialTimeline.data;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<List<TimelineModel>>() {
                    @Override
                    public void call(List<TimelineModel> models) {
                        render(models);
                    }

                    // null means an unsuccessful response. Unlike loadMoreLatest, failures here go
                    // to showEmpty and not to a toast.
                    public void render(List<TimelineModel> timelines) {
                        if (timelines != null)
                            view.showTopTimelines(timelines);
                        else
                            view.showEmpty("查询精华帖子失败");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        LogUtils.logError(e);
                        // Failures here always end in showEmpty, either with the thrown message or
                        // with the fallback.
                        if (e instanceof TopicException) {
                            view.showEmpty(e.getMessage());
                        } else {
                            view.showEmpty("查询帖子失败，请检查网络");
                        }
                    }
                })
        );
    }

    @Override
    public void followTopic(String topicId, final boolean follow) {
        // The second argument is fixed at 20, and the action code is 4 to follow or 5 to unfollow.
        addSubscription(ApiFactory.communityApi().performAction(topicId, 20, follow ? 4 : 5)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult actionResult) {
                        handleResult(actionResult);
                    }

                    public void handleResult(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            // On success the view receives the requested follow state, not a value
                            // read back from the response.
                            view.setLoading(follow);
                        } else {
                            view.showFollowError(result.getMessage());
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        LogUtils.logError(e);
                        // The error text depends only on which action was asked for. For example,
                        // a failed unfollow shows the unfollow message, whatever the exception
                        // was.
                        String msg = follow ? "关注失败,请重试" : "取消关注失败,请重试";
                        view.showFollowError(msg);
                    }
                })
        );
    }

    @Override
    public void favoriteTopic(String topicId, int modelType, final boolean favorite) {
        // Unlike followTopic, modelType is passed on as the second argument, and favorite chooses
        // between 6 and 7.
        addSubscription(communityApi.performAction(topicId, modelType, favorite ? 6 : 7)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult actionResult) {
                        handleResult(actionResult);
                    }

                    // A server-side failure shows the server's message, while an exception shows a
                    // fixed message chosen by favorite. Both go through showFollowStatus.
                    public void handleResult(CommunityApi.ActionResult result) {
                        if (result.isSuccess()) {
                            // As in followTopic, success passes the requested state straight back
                            // to the view.
                            view.setRefreshing(favorite);
                        } else {
                            view.showFollowStatus(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        LogUtils.logError(e);
                        String msg = favorite ? "收藏失败,请重试" : "取消收藏失败,请重试";
                        view.showFollowStatus(msg);
                    }
                })
        );
    }

    @Override
    public void unhideTopic(String topicId) {
        // Takes only the topic id and is read as a plain BaseModel, since no data beyond success
        // and message is used.
        addSubscription(communityApi.cancelIgnore(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        handleModel(baseModel);
                    }

                    public void handleModel(BaseModel model) {
                        // On success the view is only told that loading has finished; the topic is
                        // not reloaded here.
                        if (model.isSuccess()) {
                            view.onLoadFinished();
                        } else {
                            view.showNotice(model.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        LogUtils.logError(e);
                        // Thrown errors get one fixed notice, while server failures above show the
                        // server's own message.
                        view.showNotice("操作失败,请重试");
                    }
                })
        );
    }
}
