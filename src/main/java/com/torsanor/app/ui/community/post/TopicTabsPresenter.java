/*
 * Loads the data for the topic tabs screen. loadTabs fetches two topic lists in parallel and
 * combines them into one map keyed by tab name, while loadActions reloads only the type-2 list on
 * its own. Each request runs on an IO thread, and results reach the view on the handler scheduler
 * built from the presenter context.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.community.CommunityApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class TopicTabsPresenter extends TopicTabsContract.TopicTabsPresenterBase {


    public TopicTabsPresenter(MainHandler mainHandler) {
        super(mainHandler);
    }

    @Override
    public void loadTabs(TopicQuery query) {
        // Each request is subscribed on the IO scheduler separately, so the two run at the same
        // time and zip emits once both have answered. The type-1 list always asks for 50 items and
        // ignores query.pageSize; the type-2 list uses query.pageSize.
        addSubscription(Observable.zip(ApiFactory.communityApi().getTopicList(1, null, null, null, query.page, 50)
                        .subscribeOn(Schedulers.io()),
                ApiFactory.communityApi().getTopicList(2, null, null, null, query.page, query.pageSize)
                        .subscribeOn(Schedulers.io()),
                new Func2<CommunityApi.Topic, CommunityApi.Topic, Map<String, List<SocialModel>>>() {
                    @Override
                    public Map<String, List<SocialModel>> call(CommunityApi.Topic topicRecommended,
                            CommunityApi.Topic topicHot) {
                        Map<String, List<SocialModel>> data;
                        // Both responses must succeed. If either fails, null is returned and
                        // handleTabs shows the error, so showTabs never receives a partial map.
                        if (topicRecommended.isSuccess() && topicHot.isSuccess()) {
                            data = new HashMap<>();
                            // The keys are fixed strings: actions holds the type-1 data and hot
                            // holds the type-2 data.
                            data.put("actions", topicRecommended.data);
                            data.put("hot", topicHot.data);
                        } else {
                            data = null;
                        }
                        return data;
                    }
                })
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<Map<String, List<SocialModel>>>() {
                    @Override
                    public void call(Map<String, List<SocialModel>> result) {
                        handleTabs(result);
                    }

                    void handleTabs(Map<String, List<SocialModel>> result) {
                        if (result != null) {
                            view.showTabs(result);
                        } else {
                            view.showError("网络异常");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // An error from either request ends the zip and lands here; it is not logged.
                    void handleError(Throwable throwable) {
                        view.showError("网络异常");
                    }
                })
        );
    }

    @Override
    public void loadActions(TopicQuery query) {
        // Makes the same type-2 request as the second half of loadTabs, but its outcome goes to
        // showTopics, or to showActionsError with the server message or a fixed one.
        addSubscription(ApiFactory.communityApi().getTopicList(2, null, null, null, query.page, query.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.Topic>() {
                    @Override
                    public void call(CommunityApi.Topic topic) {
                        handleTopic(topic);
                    }

                    void handleTopic(CommunityApi.Topic topic) {
                        if (topic.isSuccess()) {
                            view.showTopics(topic.data);
                        } else {
                            view.showActionsError(topic.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        view.showActionsError("网络异常");
                    }
                })
        );
    }

    @Override
    protected void release() {

    }
}
