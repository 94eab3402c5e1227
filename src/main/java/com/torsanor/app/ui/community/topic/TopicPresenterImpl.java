/*
 * Loads the whole topic page in one step and handles follow toggles. loadData zips five requests,
 * banners plus four topic lists, into a keyed map. If the hot, news or activity list reports an
 * error, the whole load fails. Otherwise each map entry goes to the view on the handler's thread.
 * followTopic sends one action request and, on success, asks the view to refresh, which reloads
 * everything.
 */
package com.torsanor.app.ui.community.topic;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.community.CommunityApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class TopicPresenterImpl extends TopicContract.TopicPresenter {

    /**
     * Map keys that connect the combiner's output to handleResult. Both sides read the same
     * constants.
     */
    private final String keyBanner = "banner";
    private final String keyFollowed = "topic_followed";
    private final String keyHot = "topic_hot";
    private final String keyNews = "topic_news";
    private final String keyActivity = "topic_activity";

    public TopicPresenterImpl(MainHandler handler) {
        super(handler);
    }

    @Override
    public void loadData(String carBrandId) {
        CommunityApi api = ApiFactory.communityApi();

        // zip emits only after all five sources emit, so the page is filled in one pass. The
        // argument order sets the sections: type 1 is followed, 2 hot, 3 news and 4 activities.
        // Their last arguments are 6, 6, 4 and 3, and the fragment's followed "all" link relies on
        // the 6. Each topic request is subscribed on its own new thread; the banner request runs
        // on the io thread of the outer chain.
        Observable observable = Observable.zip(
            api.getBanners(1, carBrandId),
            api.getTopicList(1, carBrandId, null, null, 1, 6).subscribeOn(Schedulers.newThread()),
            api.getTopicList(2, carBrandId, null, null, 1, 6).subscribeOn(Schedulers.newThread()),
            api.getTopicList(3, carBrandId, null, null, 1, 4).subscribeOn(Schedulers.newThread()),
            api.getTopicList(4, carBrandId, null, null, 1, 3).subscribeOn(Schedulers.newThread()),
            new Func5<CommunityApi.Banners, CommunityApi.Topic, CommunityApi.Topic, CommunityApi.Topic, CommunityApi.Topic, Map<String, Object>>(){
                @Override
                public Map<String, Object> call(CommunityApi.Banners banners, CommunityApi.Topic followed, CommunityApi.Topic hot,
                                             CommunityApi.Topic news, CommunityApi.Topic activities) {

                    // Only hot, news and activities are checked, and when several fail the last
                    // check wins. Example: hot and news fail while activities succeed, so errorMsg
                    // becomes hot's message, then news's message, and news's message is thrown.
                    // The throw ends the stream in handleError.
                    if(!hot.isSuccess() || !news.isSuccess() || !activities.isSuccess()){
                        String errorMsg = !hot.isSuccess() ? hot.getMessage() : "获取话题信息失败";
                        errorMsg = !news.isSuccess() ? news.getMessage() : errorMsg;
                        errorMsg = !activities.isSuccess() ? activities.getMessage() : errorMsg;
                        throw new TopicException(errorMsg);
                    }

                    Map<String, Object> map = new HashMap<>(5);

                    map.put(keyBanner, banners.data);
                    // Null topic lists become empty lists, so the show methods always get a list.
                    // Banner data is stored as it is and may be null, which showBanners treats as
                    // empty.
                    map.put(keyFollowed, followed.data != null ? followed.data : new ArrayList<>());
                    map.put(keyHot, hot.data != null ? hot.data : new ArrayList<>());
                    map.put(keyNews, news.data != null ? news.data : new ArrayList<>());
                    map.put(keyActivity, activities.data != null ? activities.data : new ArrayList<>());

                    return map;
                }
            });
        // The chain is subscribed on the io scheduler, and results arrive through a handler
        // scheduler built from context. The subscription is registered through addSubscription.
        addSubscription(observable.subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(context))
            .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleResult((Map) o);
                }

                public void handleResult(Map<String, Object> result) {
                    // Banners are shown first, then each topic section. Every show call also
                    // resets the page status and the refresh spinner.
                    view.showBanners((List<Banner>) result.get(keyBanner));
                    view.showFollowedTopics((List<SocialModel>) result.get(keyFollowed));
                    view.showHotTopics((List<SocialModel>) result.get(keyHot));
                    view.showNews((List<SocialModel>) result.get(keyNews));
                    view.showActivities((List<SocialModel>) result.get(keyActivity));
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable t) {
                    LogUtils.error(t);
                    // A TopicException carries the server's message, which is shown as it is. Any
                    // other throwable gets the fixed generic message.
                    if(t instanceof TopicException) {
                        view.showError(t.getMessage());
                    }else {
                        view.showError("获取话题信息失败");
                    }
                }
            }));
    }

    @Override
    public void followTopic(String modelId, final boolean follow) {
        // Action 4 follows and action 5 unfollows. The fixed value 20 is sent in both cases.
        int action = follow ? 4 : 5;
        // Success triggers a full reload through showRefreshing. A failed result or a thrown error
        // shows a toast. Each path closes the fragment's loading dialog.
        ApiFactory.communityApi().performAction(modelId, 20, action)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleActionResult((CommunityApi.ActionResult) o);
                    }

                    public void handleActionResult(CommunityApi.ActionResult actionResult) {
                        if (actionResult.isSuccess()) {
                            view.showRefreshing(follow);
                        } else {
                            view.showToast(actionResult.getMessage());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleFollowError((Throwable) o);
                    }

                    public void handleFollowError(Throwable throwable) {
                        LogUtils.error(throwable);
                        view.showToast("操作失败，请重试");
                    }
                });
    }

    @Override
    protected void release() {
        // Clears context. Both request methods build their scheduler from it, so neither should
        // run after release.
        context = null;
    }
}
