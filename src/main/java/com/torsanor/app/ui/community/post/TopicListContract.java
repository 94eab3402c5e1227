/*
 * Package-private contract for a single topic list screen: the presenter's loadTopics takes a
 * TopicQuery and reports to the view either the topic list or an error message.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;

interface TopicListContract {

    interface TopicListView {
        void showTopics(List<SocialModel> topics);

        void showError(String error);
    }

    abstract class TopicListPresenterBase extends BasePresenter<TopicListView> {
        public TopicListPresenterBase(MainHandler mainHandler) {
            super(mainHandler);
        }

        public abstract void loadTopics(TopicQuery query);
    }

}
