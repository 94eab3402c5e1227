/*
 * Shared list screen for the community timelines. Subclasses give only the content type; this
 * class loads pages through DynamicPresenterImpl, fills TimelineAdapter and maps the results onto
 * the status views. One DynamicQuery is reused for every request. Its lastTime is the paging
 * cursor, with 0 meaning the first page, and showList reads it to tell a refresh from a next page
 * before moving it to the last row's time. Events from other screens arrive in onNotify and are
 * applied on the handler, only once the first page is shown.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialAction;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.community.Scrollable;
import com.torsanor.app.ui.community.TimelineActionMenu;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import butterknife.Bind;

/**
 * Base of the timelines: the brand, all and location pages of the community (content types 3, 0
 * and 1) and the "@我" list (4). It pages by the time of the last row, refreshes on pull, opens
 * the action menu of a row, and keeps the rows in step with what other screens change (brand
 * switch 301, hidden row 303, menu actions 304, likes and comments 305).
 */
public abstract class BaseDynamicContentFragment extends BaseStatusFragment<DynamicPresenterImpl>
        implements DynamicContract.DynamicView, Scrollable, BaseRecyclerAdapter.LoadMoreListener {

    @Bind(R.id.list) RecyclerView mList;
    @Bind(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;

    protected TimelineAdapter adapter;
    protected VehicleBrand brand;
    protected TimelineCategory timelineCategory;

    /**
     * Handed to the adapter when it is built.
     */
    private final List<TimelineModel> timelines = new ArrayList<>();
    private final DynamicQuery query = new DynamicQuery();
    /**
     * Set by the first successful page and never cleared, so a failed refresh after that keeps the
     * rows instead of showing the error page.
     */
    private boolean loaded;

    /**
     * 0 all, 1 location, 3 brand, 4 "@我".
     */
    protected abstract int getContentType();

    @Override
    public DynamicPresenterImpl createPresenter() {
        return new DynamicPresenterImpl(getHandler());
    }

    @Override
    protected Status getDefaultStatus() {
        // The first view shows a loading state until showList or showError replaces it.
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_content;
    }

    @Override
    protected String getPageName() {
        return "动态";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Either may be missing. A null brand means no brand filter, and a null category
            // leaves the query's category fields as they are.
            brand = (VehicleBrand) args.getSerializable("carBrand");
            timelineCategory = (TimelineCategory) args.getSerializable("timelineCategory");
        }
    }

    @Override
    protected final void initView(View view) {
        onViewCreated(view);
    }

    /**
     * The view exists: builds the list, clears the page's notification and loads the first page.
     */
    protected void onViewCreated(View view) {
        // The list and the adapter must exist before refresh, because results go straight into the
        // adapter.
        onViewInit(view);
        clearNotification();
        refresh();
    }

    /**
     * Sets up the list and its adapter; subclasses add their header here after calling super.
     */
    protected void onViewInit(View rootView) {
        // A page in the community tab sits under the tab's own toolbar.
        setToolbarEnabled(false);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimelineAdapter(this, timelines);
        adapter.setLoadMoreListener(this);
        adapter.setLoadingView(inflater.inflate(R.layout.item_load_more, mList, false));
        adapter.setOffsetListener(new TimelineAdapter.OffsetListener() {
            @Override
            public void onOffsetChanged(int offset) {
                // Brings the tapped comment button above the input panel.
                if (offset > 0 && mList != null) {
                    mList.smoothScrollBy(0, offset);
                }
            }
        });
        adapter.setUserInfoListener(new UserInfoView.ShareListener() {
            @Override
            public void onShare(SocialModel model, int position) {
                // The menu gets the timeline row at that position, and the content type tells it
                // which page opened it.
                TimelineActionMenu menu = new TimelineActionMenu(BaseDynamicContentFragment.this, adapter.getItem(position));
                menu.setSourceType(getContentType());
                menu.showActionMenu();
            }
        });
        mList.addItemDecoration(new DividerDecoration(adapter));
        mList.setAdapter(adapter);
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading view before the new request, the same order the
                // province and brand reloads use.
                setStatus(Status.STATUS_LOADING);
                refresh();
            }
        });
    }

    /**
     * Removes the system notification that led to this page; only the "@我" list posts one.
     */
    protected void clearNotification() {
    }

    /**
     * True once the first page is shown, so rows may be inserted and updated in place.
     */
    protected boolean isContentReady() {
        // The view is checked as well, because events and replies can arrive after it is gone.
        return loaded && adapter != null && isViewValid();
    }

    private void refresh() {
        // Zero marks a first page, whose rows replace the list in showList.
        query.lastTime = 0L;
        load();
    }

    private void load() {
        // Type 4 uses its own request and skips the brand and category fields.
        if (getContentType() == 4) {
            presenter.loadAtMe(query);
            return;
        }
        // the "all" page shows every brand's posts
        query.brandId = brand == null || getContentType() == 0 ? null : brand.getId();
        // The category fields change only when a category is set; otherwise they keep the values
        // an earlier category put there.
        if (timelineCategory != null) {
            query.categoryId = timelineCategory.id;
            query.provinceId = timelineCategory.cityCode;
        }
        // Example: on the all page (type 0) brandId is null even when a brand is set; on the brand
        // page it is that brand's id, or null if no brand was passed.
        presenter.loadTimeline(query);
    }

    @Override
    public void onLoadMore() {
        // The cursor still holds the last row's time, so the same load asks for the next page.
        load();
    }

    @Override
    public void showList(List<TimelineModel> list) {
        // A reply for a view that is gone is dropped.
        if (!isViewValid()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        // Read before lastTime moves below, so it tells which request this reply answers.
        boolean firstPage = query.lastTime == 0L;
        if (firstPage) {
            adapter.replaceData(list);
            // A full page keeps loading more on: if pageSize were 20, 20 rows keep it on and 12
            // rows turn it off.
            adapter.setLoadMoreEnabled(list.size() >= query.pageSize);
        } else {
            // Later pages follow the same rule, so a short or empty page stops further loads.
            adapter.addMoreData(list.size() >= query.pageSize, list);
        }
        if (!list.isEmpty()) {
            // An empty page leaves the cursor where it was.
            query.lastTime = list.get(list.size() - 1).getTimelineTime();
        }
        loaded = true;
        // Empty is judged on all rows shown, not on this page alone.
        setStatus(adapter.getData().isEmpty() ? Status.STATUS_EMPTY : Status.STATUS_NORMAL);
    }

    @Override
    public void showError(String message) {
        if (!isViewValid()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        Toaster.showMessage(message);
        // A failed next page ends the footer's loading state, and a failed first load shows the
        // error view. A failed refresh after content is shown only gives the toast.
        if (adapter.isLoadingMoreState()) {
            adapter.loadMoreEnd();
        } else if (!loaded) {
            setStatus(Status.STATUS_ERROR);
        }
    }

    @Override
    public void scrollToTop() {
        if (mList != null) {
            // Jumps without animation, and does nothing once the view is unbound.
            mList.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: a province picked for the location page.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            timelineCategory = (TimelineCategory) data.getSerializableExtra("data");
            setStatus(Status.STATUS_LOADING);
            refresh();
        }
    }

    @Override
    public void onNotify(final BusEvent event) {
        super.onNotify(event);
        // Posted to the handler, so the check and the list edits run on its thread, whatever
        // thread delivered the event.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Events that arrive before the first page is shown, or after the view is gone,
                // are dropped; this includes a brand switch.
                if (!isContentReady()) {
                    return;
                }
                switch (event.getCode()) {
                    case 301:
                        // The community switched brand.
                        brand = (VehicleBrand) event.getPayload();
                        // The new brand is kept for later loads, and the list restarts from its
                        // first page.
                        setStatus(Status.STATUS_LOADING);
                        refresh();
                        break;
                    case 303: {
                        // A row the user chose not to see again.
                        String timelineId = (String) event.getPayload();
                        // Every row with that id is removed, not just the first, and a null id
                        // removes none.
                        Iterator<TimelineModel> iterator = adapter.getData().iterator();
                        while (iterator.hasNext()) {
                            TimelineModel model = iterator.next();
                            if (timelineId != null && timelineId.equals(model.timelineId)) {
                                iterator.remove();
                            }
                        }
                        // A full refresh, because any number of rows may have been removed.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case 304: {
                        // A menu action on a post: a deleted post leaves the list.
                        SocialAction action = (SocialAction) event.getPayload();
                        // Only action 8 changes the list here; every other action leaves it as it
                        // is.
                        if (action != null && action.action == 8) {
                            Iterator<TimelineModel> iterator = adapter.getData().iterator();
                            while (iterator.hasNext()) {
                                TimelineModel model = iterator.next();
                                // Rows with no post or no post id are kept.
                                if (model.modelData != null && model.modelData.modelId != null
                                        && model.modelData.modelId.equals(action.modelId)) {
                                    iterator.remove();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 305: {
                        // A like or comment changed a post shown elsewhere: show its new state.
                        SocialModel changed = (SocialModel) event.getPayload();
                        List<TimelineModel> data = adapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            SocialModel model = data.get(i).modelData;
                            // The object that was passed in is skipped, since it already holds the
                            // new state; every other copy of the same post is swapped for it.
                            if (model != null && model != changed && model.modelId != null
                                    && model.modelId.equals(changed.modelId)) {
                                data.get(i).modelData = changed;
                                // Adapter positions count the header rows first: with one header,
                                // data index 2 is redrawn at position 3.
                                adapter.notifyItemChanged(i + adapter.getHeaderCount());
                            }
                        }
                        break;
                    }
                }
            }
        });
    }
}
