/*
 * Pairs the topic detail view with its presenter. The presenter loads a first page of either
 * latest or essence timelines, pages further with a pageTime value, and changes follow, favorite
 * and hidden state. The view receives the results through show and set callbacks for the title,
 * pinned and regular timelines, users, topic, loading and refresh state, errors and toasts.
 */
package com.torsanor.app.ui.community.topic.detail;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;

public interface TopicDetailContract {

    interface TopicDetailView {

        void showTitle(String title);

        void showError(String error);

        void showNotice(String notice);

        void showEmpty(String message);

        void setLoading(boolean loading);

        void showFollowStatus(String status);

        void showFollowError(String error);

        void showTopTimelines(List<TimelineModel> topTimelines);

        void showTimelines(List<TimelineModel> timelines);

        void showMoreTimelines(List<TimelineModel> timelines);

        void showUsers(List<AccountUser> users);

        void showTopic(SocialModel topic);

        void showToast(String message);

        void setRefreshing(boolean refreshing);

        void onLoadFinished();

    }

    abstract class TopicDetailPresenter extends BasePresenter<TopicDetailView> {

        public TopicDetailPresenter(MainHandler handler) {
            super(handler);
        }

        public abstract void unhideTopic(String topicId);

        public abstract void favoriteTopic(String topicId, int modelType, boolean favorite);

        /**
         * The essence flag picks which list the first page comes from; later pages use
         * loadMoreLatest or loadMoreEssence with a pageTime value.
         */
        public abstract void loadPage(String brandId, String topicId, int pageSize, boolean essence);

        public abstract void loadMoreLatest(String brandId, String topicId, long pageTime, int pageSize);

        public abstract void followTopic(String topicId, boolean follow);

        public abstract void loadMoreEssence(String brandId, String topicId, long pageTime, int pageSize);


    }

}
