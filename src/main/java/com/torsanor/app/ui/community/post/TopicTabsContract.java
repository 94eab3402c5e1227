/*
 * Package-private contract for the topic tabs screen, with two loads and two error channels.
 * loadTabs reports through showTabs or showError, and loadActions reports through showTopics or
 * showActionsError, so the two kinds of failure reach the view through different methods.
 */
package com.torsanor.app.ui.community.post;

import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;
import java.util.Map;

interface TopicTabsContract {
    interface TopicTabsView {
        void showTabs(Map<String, List<SocialModel>> topicTabs);

        void showError(String error);

        void showTopics(List<SocialModel> topics);

        void showActionsError(String error);
    }

    abstract class TopicTabsPresenterBase extends BasePresenter<TopicTabsView> {
        public TopicTabsPresenterBase(MainHandler mainHandler) {
            super(mainHandler);
        }

        public abstract void loadTabs(TopicQuery query);

        public abstract void loadActions(TopicQuery query);
    }
}
