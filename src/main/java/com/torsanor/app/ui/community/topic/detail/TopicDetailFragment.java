/*
 * Shows one community topic as a header card above a single RecyclerView. The list's rows are the
 * pinned posts followed by the current tab's posts. The presenter answers through the view
 * callbacks: showTopic fills the card and the follow and favorite states, showUsers the fan
 * avatars, showTimelines the pinned rows, and showTopTimelines or showMoreTimelines a page of the
 * 精华 or 最新 tab. lastTime and essence are the paging state both list loads read, and showPosts
 * advances lastTime to the last post shown. A tab switch or a pull to refresh resets lastTime to
 * 0, so the next page replaces the posts instead of appending to them.
 */
package com.torsanor.app.ui.community.topic.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.TimelineActionMenu;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;

/**
 * Detail of one topic ("topicModelId", within the brand "carBrandId"): the topic's card with its
 * follow button and fans, its pinned posts, then its posts under the tabs "最新" (list filter 8)
 * and "精华" (filter 1), paged by the time of the last post. The toolbar menu favorites the topic
 * and shows a hidden topic in the timelines again.
 * <p>
 * The presenter's calls used here: loadPage loads the whole page, loadMoreLatest /
 * loadMoreEssence page the "最新" / "精华" list, followTopic follows the topic, favoriteTopic
 * favorites it and unhideTopic un-hides it.
 */
public class TopicDetailFragment extends BaseStatusFragment<TopicDetailContract.TopicDetailPresenter>
        implements TopicDetailContract.TopicDetailView, BaseRecyclerAdapter.LoadMoreListener {

    /**
     * Used both as the page size sent to the presenter and as the threshold for more: a page of 10
     * leaves load-more on, while a page of 7 turns it off.
     */
    private static final int PAGE_SIZE = 10;
    private static final int MENU_FAVORITE = 1;
    private static final int MENU_UNHIDE = 2;

    @Bind(R.id.list) RecyclerView mList;
    @Bind(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;

    private TopicDetailAdapter adapter;
    /**
     * The adapter's rows, rebuilt by showRows as pinned followed by posts; the two are kept apart
     * so that either can be replaced alone.
     */
    private final List<TimelineModel> rows = new ArrayList<>();
    private final List<TimelineModel> pinned = new ArrayList<>();
    private final List<TimelineModel> posts = new ArrayList<>();

    private String topicModelId;
    private String carBrandId;
    private SocialModel topic;
    /**
     * True while the 精华 tab is checked; it picks the presenter call in loadPage and lets showPosts
     * drop pages of the other tab.
     */
    private boolean essence;
    /**
     * The last favorite state reported through setRefreshing; the menu asks for its opposite.
     */
    private boolean favorite;
    /**
     * Timeline time of the last post shown, sent as the paging cursor; 0 means the next page is a
     * first page.
     */
    private long lastTime;
    /**
     * Set once the first page has shown; after that a failure only toasts and no longer switches
     * the screen to the error state.
     */
    private boolean loaded;

    private TextView titleView;
    private View header;
    private ImageView followView;
    private LinearLayout fansLayout;
    private MenuItem favoriteItem;

    @Override
    public TopicDetailContract.TopicDetailPresenter createPresenter() {
        return new TopicDetailPresenter(getHandler());
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    @Override
    protected String getPageName() {
        return "话题详情";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            topicModelId = args.getString("topicModelId");
            carBrandId = args.getString("carBrandId");
        }
    }

    @Override
    protected void initView(View view) {
        Toolbar toolbar = getToolbar();
        titleView = AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // favoriteItem is kept so that setRefreshing can relabel it between 收藏 and 取消收藏.
        favoriteItem = toolbar.getMenu().add(0, MENU_FAVORITE, 0, "收藏");
        toolbar.getMenu().add(0, MENU_UNHIDE, 1, "恢复显示该话题");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Taps made before showTopic has stored the topic are ignored; the favorite
                // request reads topic.modelType.
                if (topic == null) {
                    return true;
                }
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(TopicDetailFragment.this);
                    return true;
                }
                if (item.getItemId() == MENU_FAVORITE) {
                    presenter.favoriteTopic(topicModelId, topic.modelType, !favorite);
                } else if (item.getItemId() == MENU_UNHIDE) {
                    presenter.unhideTopic(topicModelId);
                }
                return true;
            }
        });

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header is inflated against mList so its layout params suit the list, but it is not
        // attached; the adapter shows it above the rows.
        header = inflater.inflate(R.layout.header_topic_detail, mList, false);
        followView = (ImageView) header.findViewById(R.id.follow);
        fansLayout = (LinearLayout) header.findViewById(R.id.fans_layout);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic == null) {
                    return;
                }
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(TopicDetailFragment.this);
                    return;
                }
                // Asks for the opposite of the current follow state; the icon changes only when
                // setLoading reports the result.
                presenter.followTopic(topicModelId, !topic.follow);
            }
        });
        ((RadioGroup) header.findViewById(R.id.tab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs drops the old tab's posts and cursor and shows the pinned rows
                // alone. Load-more stays off until the new first page arrives through showPosts.
                essence = checkedId == R.id.tab_essence;
                lastTime = 0L;
                posts.clear();
                showRows();
                adapter.setLoadMoreEnabled(false);
                // With lastTime at 0 this fetches only the new tab's first page, without reloading
                // the topic or its fans.
                loadPage();
            }
        });

        // The adapter is built on rows, which showRows refills before notifying it.
        adapter = new TopicDetailAdapter(this, rows);
        adapter.setHeaderView(header);
        adapter.setLoadMoreListener(this);
        adapter.setLoadingView(inflater.inflate(R.layout.item_load_more, mList, false));
        adapter.setUserInfoListener(new UserInfoView.ShareListener() {
            @Override
            public void onShare(SocialModel model, int position) {
                // The post is looked up by its adapter position, so the action menu acts on the
                // tapped post.
                new TimelineActionMenu(TopicDetailFragment.this, adapter.getItem(position)).showActionMenu();
            }
        });
        mList.setAdapter(adapter);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAll();
            }
        });
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                loadAll();
            }
        });
        // The first load starts as soon as the views exist, under the loading status from
        // getDefaultStatus.
        loadAll();
    }

    /** The topic, its fans, its pinned posts and the first page of the current tab. */
    private void loadAll() {
        // Resets the cursor so that the page coming back replaces the current posts.
        lastTime = 0L;
        presenter.loadPage(carBrandId, topicModelId, PAGE_SIZE, essence);
    }

    /** The next page (or, after a tab switch, the first page) of the current tab. */
    private void loadPage() {
        if (essence) {
            presenter.loadMoreEssence(carBrandId, topicModelId, lastTime, PAGE_SIZE);
        } else {
            presenter.loadMoreLatest(carBrandId, topicModelId, lastTime, PAGE_SIZE);
        }
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    private void showRows() {
        rows.clear();
        rows.addAll(pinned);
        rows.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    /** A page of the "精华" (essence true) or "最新" list; a page of the tab left behind is dropped. */
    private void showPosts(List<TimelineModel> page, boolean essencePage) {
        // Drops a page meant for the tab that is no longer checked. For example, if a 最新 request
        // is still in flight when the user checks 精华, the page arrives with essencePage false
        // while essence is true, so it is ignored.
        if (!isViewValid() || essencePage != essence) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        // lastTime 0 marks a first page, after a refresh or a tab switch; that page replaces the
        // posts rather than appending.
        if (lastTime == 0L) {
            posts.clear();
        }
        if (page == null) {
            page = new ArrayList<>();
        }
        posts.addAll(page);
        if (!page.isEmpty()) {
            // The next request starts after this page's last post: a page ending at time 1500
            // makes the next call send 1500.
            lastTime = page.get(page.size() - 1).getTimelineTime();
        }
        // The posts already reach the list through showRows, so a running load-more is closed with
        // an empty list and only its has-more flag. A full page of 10 keeps load-more on.
        if (adapter.isLoadingMoreState()) {
            adapter.addMoreData(page.size() >= PAGE_SIZE, new ArrayList<TimelineModel>());
        } else {
            adapter.setLoadMoreEnabled(page.size() >= PAGE_SIZE);
        }
        showRows();
        loaded = true;
        setStatus(Status.STATUS_NORMAL);
    }

    @Override
    public void showTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void showTopic(SocialModel topic) {
        if (!isViewValid() || topic == null) {
            return;
        }
        this.topic = topic;
        showTitle("#" + topic.name + "#");
        ImageLoader.loadDrawable((ImageView) header.findViewById(R.id.icon),
                new ColorDrawable(Color.parseColor("#e5e5e5")), topic.iconUrl);
        ((TextView) header.findViewById(R.id.title)).setText("#" + topic.name + "#");
        ((TextView) header.findViewById(R.id.desc)).setText(topic.summary);
        ((TextView) header.findViewById(R.id.count)).setText(topic.popularity + "热度");
        // Copies the server's follow and favorite states into the follow icon and the menu title;
        // a null favoriteStatus counts as not favorited.
        setLoading(topic.follow);
        setRefreshing(topic.favoriteStatus != null && topic.favoriteStatus.isFavorite());
    }

    @Override
    public void showUsers(List<AccountUser> users) {
        if (!isViewValid()) {
            return;
        }
        // Old avatars are removed first, so a null list leaves the row empty.
        fansLayout.removeAllViews();
        if (users == null) {
            return;
        }
        // Each avatar is a 32dp square with a 6dp gap to its right, converted to pixels for this
        // screen.
        int size = FileUtils.dpToPx(getActivity(), 32);
        int margin = FileUtils.dpToPx(getActivity(), 6);
        for (final AccountUser user : users) {
            ImageView avatar = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = margin;
            avatar.setLayoutParams(params);
            ImageLoader.loadCircle(avatar, R.drawable.ic_default_avatar, user.getImage());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user is final per loop pass, so each avatar opens the page of its own fan.
                    UserPageFragment.open(getActivity(), user);
                }
            });
            fansLayout.addView(avatar);
        }
    }

    @Override
    public void showTimelines(List<TimelineModel> topTimelines) {
        if (!isViewValid()) {
            return;
        }
        // Replaces only the pinned posts; the current tab's posts stay, and a null list just
        // clears the pinned ones.
        pinned.clear();
        if (topTimelines != null) {
            pinned.addAll(topTimelines);
        }
        showRows();
    }

    @Override
    public void showTopTimelines(List<TimelineModel> topTimelines) {
        // Pages from this callback count as 精华 pages and those from showMoreTimelines as 最新 pages;
        // showPosts drops either one while the other tab is checked.
        showPosts(topTimelines, true);
    }

    @Override
    public void showMoreTimelines(List<TimelineModel> timelines) {
        showPosts(timelines, false);
    }

    @Override
    public void showError(String error) {
        if (!isViewValid()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        Toaster.showMessage(error);
        // Once content has shown, an error keeps that content on screen and only toasts.
        if (!loaded) {
            setStatus(Status.STATUS_ERROR);
        }
    }

    @Override
    public void showEmpty(String message) {
        if (!isViewValid()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        Toaster.showMessage(message);
        // If a load-more is running when an empty result is reported, it is ended so the footer
        // stops loading.
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showToast(String message) {
        if (!isViewValid()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        Toaster.showMessage(message);
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showNotice(String notice) {
        Toaster.showMessage(notice);
    }

    /** The topic's follow state, shown once the server has confirmed it. */
    @Override
    public void setLoading(boolean follow) {
        if (topic != null) {
            // topic.follow is updated as well, because the follow button's next request reads it.
            topic.follow = follow;
        }
        if (followView != null) {
            followView.setImageResource(follow ? R.drawable.bg_selector_unfollow_topic : R.drawable.bg_selector_follow_topic);
        }
    }

    @Override
    public void showFollowError(String error) {
        Toaster.showMessage(error);
    }

    /** The topic's favorite state, shown once the server has confirmed it. */
    @Override
    public void setRefreshing(boolean favorite) {
        // The menu's next favorite request reads this value and asks for its opposite.
        this.favorite = favorite;
        if (favoriteItem != null) {
            favoriteItem.setTitle(favorite ? "取消收藏" : "收藏");
        }
    }

    @Override
    public void showFollowStatus(String status) {
        Toaster.showMessage(status);
    }

    /** The hidden topic shows in the timelines again. */
    @Override
    public void onLoadFinished() {
        Toaster.showMessage("已恢复显示该话题");
    }
}
