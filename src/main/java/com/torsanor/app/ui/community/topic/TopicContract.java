/*
 * Pairs the topic screen's view callbacks with an abstract presenter. The presenter loads every
 * section for a car brand and toggles follows, then reports back through the show methods. The
 * implementation calls showRefreshing after a follow succeeds.
 */
package com.torsanor.app.ui.community.topic;

import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;

public interface TopicContract {

    interface TopicView{

        void showFollowedTopics(List<SocialModel> topics);

        void showHotTopics(List<SocialModel> topics);

        void showNews(List<SocialModel> news);

        void showActivities(List<SocialModel> activity);

        void showBanners(List<Banner> banners);

        void showError(String error);

        void showRefreshing(boolean scroll2Top);

        void showToast(String msg);
    }

    abstract class TopicPresenter extends BasePresenter<TopicView>{

        public TopicPresenter(MainHandler handler) {
            super(handler);
        }

        public abstract void loadData(String carBrandId);

        public abstract void followTopic(String modelId, boolean follow);
    }
}
