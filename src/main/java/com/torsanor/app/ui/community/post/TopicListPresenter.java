/*
 * Loads one page of topics for a TopicQuery and hands it to the list view. The request runs on an
 * IO thread, and its result is delivered on the handler scheduler built from the presenter
 * context.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.community.CommunityApi;
import com.obvezo.MainHandler;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicListPresenter extends TopicListContract.TopicListPresenterBase {

    public TopicListPresenter(MainHandler mainHandler) {
        super(mainHandler);
    }

    @Override
    public void loadTopics(final TopicQuery query) {
        // Sends type 0 with null for the second and third arguments, followed by the query's
        // topicId, page and pageSize.
        addSubscription(ApiFactory.communityApi().getTopicList(0, null, null,
                query.topicId, query.page, query.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(context))
                .subscribe(new Action1<CommunityApi.Topic>() {
                    @Override
                    public void call(CommunityApi.Topic topic) {
                        handleResult(topic);
                    }

                    void handleResult(CommunityApi.Topic topic) {
                        // A failed response shows the server message; a thrown error shows a fixed
                        // message and is not logged.
                        if (topic.isSuccess()) {
                            view.showTopics(topic.data);
                        } else {
                            view.showError(topic.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        view.showError("网络异常");
                    }
                })
        );
    }

    @Override
    protected void release() {

    }
}
