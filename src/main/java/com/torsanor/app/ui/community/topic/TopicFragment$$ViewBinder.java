/*
 * Binds the views of a TopicFragment: the news, activity and hot-topic lists, the followed-topic
 * section, the scroll and refresh containers, the tag layout, and the banner pager, indicator and
 * layout. Four "show" views, the follow toggle among them, send taps through setClick to the
 * fragment's single onClick, which tells them apart by view id. unbind nulls the eleven fields;
 * the three views bound only for clicks have no field and are not touched.
 */
package com.torsanor.app.ui.community.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the 11 @Bind fields and the @OnClick views of TopicFragment; every id is required.
 */
public class TopicFragment$$ViewBinder<T extends TopicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.news_list, "field 'mListNews'");
        target.mListNews = finder.castView(view, R.id.news_list, "field 'mListNews'");
        view = finder.findRequiredView(source, R.id.activity_list, "field 'mListActivity'");
        target.mListActivity = finder.castView(view, R.id.activity_list, "field 'mListActivity'");
        view = finder.findRequiredView(source, R.id.hot_topic_list, "field 'mListHotTopic'");
        target.mListHotTopic = finder.castView(view, R.id.hot_topic_list, "field 'mListHotTopic'");
        view = finder.findRequiredView(source, R.id.layout_topic_followed, "field 'mFollowedTopic'");
        // mFollowedTopic is a plain View, so it is assigned without castView.
        target.mFollowedTopic = view;
        view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.refresh_topic, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_topic, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.tagLayout, "field 'mFlexboxLayout'");
        target.mFlexboxLayout = finder.castView(view, R.id.tagLayout, "field 'mFlexboxLayout'");
        view = finder.findRequiredView(source, R.id.banner_pager, "field 'mBannerPager'");
        target.mBannerPager = finder.castView(view, R.id.banner_pager, "field 'mBannerPager'");
        view = finder.findRequiredView(source, R.id.banner_indicator, "field 'mBannerIndicator'");
        target.mBannerIndicator = finder.castView(view, R.id.banner_indicator, "field 'mBannerIndicator'");
        view = finder.findRequiredView(source, R.id.banner_layout, "field 'mBannerLayout'");
        target.mBannerLayout = finder.castView(view, R.id.banner_layout, "field 'mBannerLayout'");
        // show_follow_topic is both a field and a click target. The three views after it are
        // looked up only to attach the listener, so their messages name just the method.
        view = finder.findRequiredView(source, R.id.show_follow_topic, "field 'mShowFollowTopic' and method 'onClick'");
        target.mShowFollowTopic = finder.castView(view, R.id.show_follow_topic, "field 'mShowFollowTopic'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.show_hot_topic, "method 'onClick'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.show_activity, "method 'onClick'");
        setClick(view, target);
        view = finder.findRequiredView(source, R.id.show_news, "method 'onClick'");
        setClick(view, target);
    }

    /**
     * A debouncing listener drops a second tap that arrives before the first is handled.
     */
    private void setClick(View view, final T target) {
        // Each view gets its own listener, all delegating to the same method; a tap on show_news,
        // for example, arrives as onClick with that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared; the click listeners set in bind stay on their views and still
        // hold the target.
        target.mListNews = null;
        target.mListActivity = null;
        target.mListHotTopic = null;
        target.mFollowedTopic = null;
        target.mScrollView = null;
        target.mRefreshLayout = null;
        target.mFlexboxLayout = null;
        target.mBannerPager = null;
        target.mBannerIndicator = null;
        target.mBannerLayout = null;
        target.mShowFollowTopic = null;
    }
}
