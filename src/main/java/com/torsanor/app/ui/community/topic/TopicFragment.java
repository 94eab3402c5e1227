/*
 * Shows a car brand's community page: a banner pager, followed-topic tags, and short lists of hot
 * topics, news and activities. All of them are filled from one presenter call that fetches every
 * section together. The brand id is read from the arguments in onCreate and passed to every load
 * and every screen opened from here. The lazy loadData hook rewires the views each time it runs
 * but fetches only once. Later fetches come from pull-to-refresh, the error retry, or a successful
 * follow toggle. Banners and followed topics stay in fields, so a rebuilt view can show them
 * without fetching again.
 */
package com.torsanor.app.ui.community.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.BaseStatusFragment.Status;
import com.torsanor.app.ui.LazyLoadFragment;
import com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment;
import com.torsanor.app.ui.community.ParallaxScrollListener;
import com.torsanor.app.ui.community.topic.adapter.NewsAdapter;
import com.torsanor.app.ui.community.topic.adapter.PlainTopicAdapter;
import com.torsanor.app.ui.community.topic.adapter.TopicActivityAdapter;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.view.NextStepItemView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.viewpager.AutoScrollViewPager;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends LazyLoadFragment implements TopicContract.TopicView {

    @Bind(R.id.news_list)
    RecyclerView mListNews;

    @Bind(R.id.activity_list)
    RecyclerView mListActivity;

    @Bind(R.id.hot_topic_list)
    RecyclerView mListHotTopic;

    @Bind(R.id.layout_topic_followed)
    View mFollowedTopic;

    @Bind(R.id.scrollview)
    NestedScrollView mScrollView;

    @Bind(R.id.refresh_topic)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.tagLayout)
    FlexboxLayout mFlexboxLayout;

    @Bind(R.id.banner_pager)
    AutoScrollViewPager mBannerPager;

    @Bind(R.id.banner_indicator)
    CirclePageIndicator mBannerIndicator;

    @Bind(R.id.banner_layout)
    FrameLayout mBannerLayout;

    @Bind(R.id.show_follow_topic)
    NextStepItemView mShowFollowTopic;

    /**
     * The list adapters are recreated in loadData and dropped in onDestroyView, so they are usable
     * only while a view exists.
     */
    private PlainTopicAdapter hotTopicAdapter;
    private NewsAdapter newsAdapter;
    private TopicActivityAdapter activityAdapter;
    /**
     * Unlike the list adapters, the banner adapter outlives the view and is bound again in
     * loadData.
     */
    private BannerPagerAdapter bannerAdapter;

    /**
     * The last followed list from the presenter. It stays null until the first result, and
     * updateFollowedTopics treats null as empty.
     */
    private List<SocialModel> followedTopics;

    /**
     * Guards the first fetch, so repeated lazy-load calls rebuild the views without asking the
     * presenter again.
     */
    private boolean loaded = false;

    /**
     * Backing lists handed to each newly built adapter.
     */
    private List<SocialModel> hotTopics = new ArrayList<>();
    private List<SocialModel> newsList = new ArrayList<>();
    private List<SocialModel> activityList = new ArrayList<>();

    private String carBrandId;


    @Override
    public TopicPresenterImpl createPresenter() {
        return new TopicPresenterImpl(getHandler());
    }

    @Override
    protected String getPageName() {
        return "话题";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    public void onDestroyView() {
        // Each RecyclerView drops its adapter before the base class tears the view down.
        hotTopicAdapter = null;
        mListHotTopic.setAdapter(null);

        newsAdapter = null;
        mListNews.setAdapter(null);

        activityAdapter = null;
        mListActivity.setAdapter(null);

        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    /**
     * The arguments must hold a VehicleBrand under "carBrand". If the entry is missing, getId
     * fails with a NullPointerException.
     */
    private void readArguments(Bundle savedInstanceState) {
        carBrandId = ((VehicleBrand) getArguments().getSerializable("carBrand")).getId();
    }

    /**
     * The fetch runs only once, guarded by loaded. Everything after it wires up the current views
     * and must run on every call, because the views may have been rebuilt.
     */
    @Override
    protected void loadData() {
        if(!loaded) {
            ((TopicContract.TopicPresenter) presenter).loadData(carBrandId);
            loaded = true;
        }

        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color_normal));
        // Pull-to-refresh reloads all five sections. The spinner is stopped by hideRefreshing in
        // whichever show or error callback runs next.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((TopicContract.TopicPresenter) presenter).loadData(carBrandId);
            }
        });


        // The host must be MainActivity, since the cast would fail otherwise. This page's scroll
        // moves that activity's footer.
        MainActivity activity = (MainActivity) getActivity();
        View footer = activity.getFooter();
        int footerHeight = footer.getHeight();
        if(footerHeight == 0){
            // not laid out yet, measure it to get the height
            FileUtils.measureView(footer);
            footerHeight = footer.getMeasuredHeight();
        }
        // The parallax listener moves the activity footer as this scroll view scrolls, and the
        // measured footer height is one of its config values.
        ParallaxScrollListener scrollListener = new ParallaxScrollListener();
        final ParallaxScrollListener.ScrollConfig config = new ParallaxScrollListener.ScrollConfig(activity.getFooter(), 0, 2, footerHeight, 300);
        scrollListener.setConfig(config);
        mScrollView.setOnScrollChangeListener(scrollListener);

        ((TextView) rootView.findViewById(R.id.news_title).findViewById(R.id.title)).setText("资讯快读");
        ((TextView) rootView.findViewById(R.id.activity_title).findViewById(R.id.title)).setText("活动详情");

        // A banner adapter left from an earlier view is bound again directly. Otherwise the banner
        // area stays hidden until showBanners gets a non-empty list.
        if(bannerAdapter != null) {
            mBannerLayout.setVisibility(bannerAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            bindBanners(bannerAdapter);
        }else {
            mBannerLayout.setVisibility(View.GONE);
        }

        // Redraws the cached followed tags. On the first pass the list is still null, so the
        // section is hidden.
        updateFollowedTopics(followedTopics);

        // The new adapters must exist before bindAdapterListeners, which sets listeners on all
        // three fields.
        hotTopicAdapter = new PlainTopicAdapter(hotTopics);
        newsAdapter = new NewsAdapter(newsList);
        activityAdapter = new TopicActivityAdapter(activityList);
        bindAdapterListeners();

        mListHotTopic.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off in each list, so the outer NestedScrollView handles the
        // scrolling.
        mListHotTopic.setNestedScrollingEnabled(false);
        mListHotTopic.setAdapter(hotTopicAdapter);

        mListNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListNews.setNestedScrollingEnabled(false);
        mListNews.setAdapter(newsAdapter);

        mListActivity.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListActivity.setNestedScrollingEnabled(false);
        mListActivity.setAdapter(activityAdapter);

    }

    /**
     * A tap on an item opens a detail screen. The child-view click in a hot-topic row toggles
     * following.
     */
    private void bindAdapterListeners(){
        hotTopicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openTopicDetail(hotTopicAdapter.getItem(position));
            }
        });
        hotTopicAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Guests go to register or log in instead. For logged-in users a loading dialog
                // appears and stays until showRefreshing or showToast dismisses it. The request
                // asks for the opposite of the row's current follow flag.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(TopicFragment.this);
                } else {
                    PlainTopicAdapter topicAdapter = (PlainTopicAdapter) adapter;
                    SocialModel model = topicAdapter.getData().get(position);
                    showLoadingDialog();
                    ((TopicContract.TopicPresenter) presenter).followTopic(model.modelId, !model.follow);
                }
            }
        });

        newsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SocialModel topic = newsAdapter.getItem(position);
                // An item with no detailUrl opens the topic detail screen. An item with one opens
                // the news detail screen, which also gets the model type. For example, a news item
                // with an empty detailUrl goes to TopicDetailFragment.
                if(TextUtils.isEmpty(topic.detailUrl)) {
                    openTopicDetail(topic);
                }else {
                    openTopicNews(topic);
                }
            }
        });

        activityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SocialModel topic = activityAdapter.getItem(position);
                // Activity items are routed the same way as news items.
                if(TextUtils.isEmpty(topic.detailUrl)) {
                    openTopicDetail(topic);
                }else {
                    openTopicNews(topic);
                }
            }
        });
    }

    /**
     * Both detail launchers pass the brand id and the model id. The news variant adds the model
     * type, which is why its bundle is sized for three.
     */
    private void openTopicDetail(SocialModel topic){
        Bundle args = new Bundle(2);
        args.putString("carBrandId", carBrandId);
        args.putString("topicModelId", topic.modelId);
        ActivityNavigator.startFragmentWithArgs(this, TopicDetailFragment.class, args);
    }

    private void openTopicNews(SocialModel news){
        Bundle args = new Bundle(3);
        args.putString("topicModelId", news.modelId);
        args.putInt("topicModelType", news.modelType);
        args.putString("carBrandId", carBrandId);
        ActivityNavigator.startFragmentWithArgs(this, TopicNewsDetailFragment.class, args);
    }

    /**
     * Each "show all" row opens its full-list screen with only the brand id. Every row except the
     * followed-topics one logs an analytics event first.
     */
    @OnClick({R.id.show_hot_topic, R.id.show_activity, R.id.show_news, R.id.show_follow_topic})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.show_follow_topic:
            ActivityNavigator.startFragmentWithArgs(this, FollowedTopicFragment.class, buildBaseBundle());
            break;
        case R.id.show_hot_topic:
            Analytics.onEvent(getActivity(), "全部-话题");
            ActivityNavigator.startFragmentWithArgs(this, AllTopicFragment.class, buildBaseBundle());
            break;
        case R.id.show_news:
            Analytics.onEvent(getActivity(), "全部资讯-话题");
            ActivityNavigator.startFragmentWithArgs(this, NewsFragment.class, buildBaseBundle());
            break;
        case R.id.show_activity:
            Analytics.onEvent(getActivity(), "全部活动-话题");
            ActivityNavigator.startFragmentWithArgs(this, ActivitiesFragment.class, buildBaseBundle());
            break;
        }
    }

    @Override
    public void showFollowedTopics(List<SocialModel> topics) {
        // Every show callback sets the normal status and stops the refresh spinner, so whichever
        // section arrives first clears the loading state.
        setStatus(Status.STATUS_NORMAL);
        hideRefreshing();

        // Kept so that loadData can redraw the tags after the view is rebuilt.
        followedTopics = topics;
        updateFollowedTopics(topics);
    }

    private void updateFollowedTopics(List<SocialModel> topics){
        // The tags are rebuilt from scratch on every call, so repeated refreshes do not stack
        // duplicates.
        mFlexboxLayout.removeAllViews();


        if (topics != null && topics.size() > 0) {
            mFollowedTopic.setVisibility(View.VISIBLE);

            // The presenter asks for six followed topics, so the "all" link is enabled only when
            // all six come back. For example, five topics leave the row unclickable, with no arrow
            // or text; six make it clickable and show "全部".
            if(topics.size() < 6) {
                mShowFollowTopic.setClickable(false);
                mShowFollowTopic.setNextVisibility(false);
                mShowFollowTopic.setContent("");
            }else {
                mShowFollowTopic.setClickable(true);
                mShowFollowTopic.setNextVisibility(true);
                mShowFollowTopic.setContent("全部");
            }

            for (SocialModel topic : topics) {
                TextView view = createTagView(topic.name, topic.modelId);
                mFlexboxLayout.addView(view);
            }
        } else {
            // A null or empty list hides the whole followed section and disables its row.
            mShowFollowTopic.setClickable(false);
            mFollowedTopic.setVisibility(View.GONE);
        }

    }

    @Override
    public void showHotTopics(List<SocialModel> topics) {
        setStatus(Status.STATUS_NORMAL);
        hideRefreshing();

        // Only a non-empty list reveals the show-all row and replaces the adapter's data.
        View allTopic = getContentView().findViewById(R.id.show_hot_topic);
        if (topics != null && topics.size() > 0) {
            allTopic.setVisibility(View.VISIBLE);
            hotTopicAdapter.replaceData(topics);
        } else {
            allTopic.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNews(List<SocialModel> news) {
        setStatus(Status.STATUS_NORMAL);
        hideRefreshing();

        // News and activities follow the hot-topic pattern: the row and the new data appear only
        // for a non-empty list.
        View allNews = getContentView().findViewById(R.id.show_news);
        if (news != null && news.size() > 0) {
            allNews.setVisibility(View.VISIBLE);
            newsAdapter.replaceData(news);
        } else {
            allNews.setVisibility(View.GONE);
        }
    }

    @Override
    public void showActivities(List<SocialModel> activities) {
        setStatus(Status.STATUS_NORMAL);
        hideRefreshing();

        View allActivity = getContentView().findViewById(R.id.show_activity);
        if (activities != null && activities.size() > 0) {
            allActivity.setVisibility(View.VISIBLE);
            activityAdapter.replaceData(activities);
        } else {
            allActivity.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        setStatus(Status.STATUS_NORMAL);
        hideRefreshing();
        // Each non-empty result gets a new adapter, which is kept in bannerAdapter for later view
        // rebuilds. A null or empty result hides the banner area.
        if(banners != null && banners.size() > 0) {
            mBannerLayout.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerPagerAdapter(getActivity(), banners, this);
            bindBanners(bannerAdapter);
        }else {
            mBannerLayout.setVisibility(View.GONE);
        }


    }

    private void bindBanners(BannerPagerAdapter adapter){
        mBannerPager.setAdapter(adapter);
        // A single banner stops auto-scroll and hides the indicator. Two or more banners start
        // auto-scroll and attach the indicator to the pager.
        if(adapter.getCount() == 1) {
            mBannerPager.stopAutoScroll();
            mBannerIndicator.setVisibility(View.GONE);
        }else {
            mBannerPager.startAutoScroll();
            mBannerIndicator.setVisibility(View.VISIBLE);
            mBannerIndicator.setViewPager(mBannerPager);
        }

    }


    /**
     * Shows the message, switches to the error status, and sets a retry that returns to loading
     * and repeats the full fetch.
     */
    @Override
    public void showError(String error) {
        Toaster.showMessage(error);
        hideRefreshing();
        setStatus(Status.STATUS_ERROR);
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                ((TopicContract.TopicPresenter) presenter).loadData(carBrandId);
            }
        });
    }

    @Override
    public void showRefreshing(boolean isFollow) {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(true);
        ((TopicContract.TopicPresenter) presenter).loadData(carBrandId);
    }

    @Override
    public void showToast(String msg) {
        // Reports a failed follow request, so the loading dialog opened by the follow tap is
        // closed first.
        dismissLoadingDialog();
        Toaster.showMessage(msg);
    }

    /**
     * Arguments for the full-list screens, which need only the brand id.
     */
    private Bundle buildBaseBundle() {
        Bundle bundle = new Bundle(1);
        bundle.putString("carBrandId", carBrandId);
        return bundle;
    }

    /**
     * Arguments for a topic detail screen opened from a followed-topic tag.
     */
    private Bundle buildTopicBundle(String topicId){
        Bundle bundle = new Bundle(2);
        bundle.putString("carBrandId", carBrandId);
        bundle.putString("topicModelId", topicId);
        return bundle;
    }

    private void hideRefreshing() {
        // Skips the call when the layout is null and stops the spinner only if it is running.
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds one followed-topic tag: the name wrapped in # signs, 5 dp margins, 8 dp padding and
     * text colour from a state selector. A tap opens that topic's detail screen by model id.
     */
    private TextView createTagView(String topic, final String modelId){
        Context context = getActivity();
        TextView tag = new TextView(context);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = FileUtils.dpToPx(context, 5.0F);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;

        int padding = FileUtils.dpToPx(context, 8.0F);
        tag.setPadding(padding, padding, padding, padding);
        tag.setGravity(Gravity.CENTER);
        tag.setText("#" + topic + "#");
        // The view's tag holds the plain topic name, without the # signs.
        tag.setTag(topic);
        tag.setBackgroundResource(R.drawable.bg_tag_corners3);
        tag.setTextColor(context.getResources().getColorStateList(R.color.selector_tag));
        tag.setLayoutParams(layoutParams);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startFragmentWithArgs(TopicFragment.this, TopicDetailFragment.class, buildTopicBundle(modelId));
            }
        });
        return tag;
    }


    @Override
    @Subscribe
    public void onNotify(BusEvent busEvent) {
        super.onNotify(busEvent);
    }

}
