/*
 * Shows the user's favorite charging stations as a paged, pull-to-refresh list and lets them check
 * items and remove them from favorites. loadData fetches one page on the io thread, builds the
 * adapter's city map there, then on the handler thread merges the page into spots through
 * onDataLoaded and tells the parent MyCollectFragment whether its edit button applies. In edit
 * mode the adapter reports checkbox changes through updateSelection, which rebuilds the selected
 * count and comma-joined ids. The delete button asks for confirmation, then cancelCollect submits
 * those ids and reloads the first page on success. setParentFragment must run before onViewCreated
 * and before any load finishes, because parentFragment is used there with no null check.
 */
package com.torsanor.app.ui.my.collect;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.CityRepository;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MyCollectChargerPointFragment extends ListFragment<MyApi.FavoriteSpotList> implements SelectionListener {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.cancel_collect)
    TextView mCancelCollect;
    @Bind(R.id.ll_btns)
    LinearLayout mLlBtns;

    private MyCollectChargerPointAdapter adapter;
    /**
     * Sent as the server's page size and also the threshold for hasMore: only a page of exactly
     * this many items counts as full.
     */
    private final int pageSize = 10;
    /**
     * Last page that loaded successfully; a More load asks for page + 1, any other load asks for
     * page 1.
     */
    private int page = 1;
    /**
     * The list given to the adapter at construction and the one onDataLoaded appends to or
     * replaces.
     */
    private List<Spot> spots = new ArrayList<>();

    private boolean editMode = false;
    /**
     * Both are derived only in updateSelection; an empty checkedIds means nothing is checked.
     */
    private int checkedCount = 0;
    private String checkedIds = "";
    /**
     * Read from the arguments, 0 when none are set; a value of 1 is passed to the adapter as true.
     */
    private int selectMode;
    private MyCollectFragment parentFragment;

    public void setParentFragment(MyCollectFragment parentFragment){
        this.parentFragment = parentFragment;
    }

    /**
     * Needs the view to be bound, since it reaches the recycler view's adapter and the buttons.
     * Entering or leaving edit mode resets the delete button to disabled with its default label,
     * so no count from an earlier selection remains on it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        ((MyCollectChargerPointAdapter)mRecyclerView.getAdapter()).setEditMode(this.editMode);
        mLlBtns.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mCancelCollect.setVisibility(View.VISIBLE);
        mCancelCollect.setEnabled(false);
        mCancelCollect.setText("删除选中收藏");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectMode = getArguments().getInt("selectMode");
        }
        // The adapter first: the first page's city map is handed to it on the io thread.
        adapter = new MyCollectChargerPointAdapter(this, this, spots,selectMode == 1, this);
        // Loading starts before any view exists, so spots may already hold a page by the time
        // onViewCreated asks isDataLoaded.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "活动/资讯";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_colecte_news_list, container, false);
    }

    @Override
    public void showEmptyView(boolean show) {
        super.showEmptyView(show);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_plug_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("还没有收藏充电站");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the parent at once whether the edit button should show, based on whatever spots
        // holds at this moment.
        parentFragment.updateEditButton(editMode, isDataLoaded());

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerDecoration(adapter));
        // isLoadMoreEnabled below returns false while a pull refresh is spinning.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        // The button row stays hidden until edit mode is switched on.
        mLlBtns.setVisibility(View.GONE);
        mCancelCollect.setEnabled(false);
        mCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkedIds is empty when no row is checked, so the confirmation only appears
                // with at least one selection.
                if (!TextUtils.isEmpty(checkedIds)) {
                    //取消选中收藏
                    updateLoadingState();
                }
            }
        });
    }

    /**
     * Shows a confirmation naming checkedCount; cancel only closes the dialog, confirm runs
     * cancelCollect and then closes it.
     */
    private void updateLoadingState() {
        String msg = "确认删除这" + checkedCount + "个选中收藏?";
        ConfirmDialog.showDialog(getActivity(), null,
                        msg,
                        "取消", new DialogListeners.DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        },
                        "确定", new DialogListeners.DialogClickListener() {
                            @Override
                            public void onClick(final DialogPlus dialog, View view) {
                                cancelCollect();
                                dialog.dismiss();
                            }
                        }
        ).show();
    }

    /**
     * Shows a blocking progress dialog, submits 0 with the selected ids on the io thread with
     * HttpHelper's retry rule, and handles the result on the handler thread. Both the result and
     * error paths close the progress dialog first. On success the list is reloaded from page 1,
     * edit mode is left, the delete button is hidden and the parent is told editing is off with
     * data present.
     */
    private void cancelCollect() {
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi().submitFavoriteSpot(0, checkedIds)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        dialog.dismiss();
                        if (baseModel.isSuccess()) {
                            loadData(LoadType.New);
                            setEditMode(false);
                            mCancelCollect.setEnabled(false);
                            mCancelCollect.setVisibility(View.GONE);
                            parentFragment.updateEditButton(editMode, true);
                        } else {
                            Toaster.showMessage("取消收藏失败,请检查网络连接是否正常。");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        Toaster.showMessage("取消收藏失败,请检查网络连接是否正常。");
                    }
                }));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return !AppUtil.isSwipeRefreshing(mSwipeRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return spots.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // Only one request runs at a time: while isLoading is true the call is ignored, so for
        // instance a refresh during a load-more is dropped.
        if (!isLoading()) {
            super.loadData(loadType);
            // For example, with page 3 loaded a More load asks for page 4, while New or Refresh
            // ask for page 1.
            final int requestPage = loadType == LoadType.More ? page + 1 : 1;

            addSubscription(ApiFactory.myApi().getFavoriteSpotList(pageSize, (long) requestPage)
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .doOnNext(new Action1<MyApi.FavoriteSpotList>() {
                        @Override
                        public void call(MyApi.FavoriteSpotList newsList) {
                            // doOnNext runs for every response, so the city map is rebuilt and
                            // handed over on each page, still on the io thread before observeOn
                            // switches threads.
                            prepareCityMap(newsList);
                        }

                        private void prepareCityMap(MyApi.FavoriteSpotList newsList) {
                            Map<String, ConfigCityInfo> cityMap = CityRepository.buildCityMap();
                            adapter.setCityMap(cityMap);
                        }
                    })
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.FavoriteSpotList>() {
                        @Override
                        public void call(MyApi.FavoriteSpotList newsList) {
                            // page advances only on success: with page 2 loaded, a failed More for
                            // page 3 keeps page at 2, so the next More asks for page 3 again.
                            if (newsList.isSuccess()) {
                                page = requestPage;
                            }
                            handleSpotList(newsList);
                        }

                        private void handleSpotList(MyApi.FavoriteSpotList newsList) {
                            // The load type is stamped on the response before onDataLoaded reads
                            // its isMore flag to decide between appending and replacing.
                            newsList.setLoadType(loadType);
                            onDataLoaded(newsList);
                            parentFragment.updateEditButton(editMode, isDataLoaded());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleLoadError(throwable);
                        }

                        private void handleLoadError(Throwable throwable) {
                            // The error path still updates the parent's edit button, so it matches
                            // whatever spots held before the failure.
                            onLoadError(throwable);
                            LogUtils.error(throwable);
                            parentFragment.updateEditButton(editMode, isDataLoaded());
                        }
                    })
            );
        }
    }

    @Override
    protected void onDataLoaded(MyApi.FavoriteSpotList newsList) {
        if (newsList.isSuccess()) {
            // A full page means more items may follow
            hasMore = newsList.getData() != null && newsList.getData().size() == pageSize;
            if (newsList.getData() != null) {
                // A successful response with null data leaves spots as it was.
                if (newsList.isMore()) {
                    spots.addAll(newsList.getData());
                } else {
                    spots.clear();
                    spots.addAll(newsList.getData());
                }
            }

            // performClick runs the parent's edit-button handler, which flips the parent's editing
            // flag and passes it to the selected tab's setEditMode; this happens only for loads
            // that replace the list.
            if(editMode) {
                if(!newsList.isMore()){
                    parentFragment.editButton.performClick();
                }
            }
        } else {
            // On failure the server's message is shown and spots is left unchanged, but the base
            // class is still called below.
            Toaster.showMessage(newsList.getMessage());
        }
        super.onDataLoaded(newsList);
    }

    @Override
    public void updateView() {
        super.updateView();
        // The spinner is stopped only when no request is in flight; the adapter then rebinds every
        // row from spots.
        if (!isLoading()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Called by the adapter through SelectionListener. Example: rows with ids 5 and 9 checked give
     * checkedCount 2, checkedIds "5,9" and an enabled button whose label carries the 2; with none
     * checked the ids are empty and the button is disabled.
     */
    @Override
    public void updateSelection() {
        checkedCount = 0;
        checkedIds = "";
        StringBuilder sb = new StringBuilder();
        for (Spot spot : spots) {
            if (spot.isChecked()) {
                checkedCount++;
                sb.append(spot.getId()).append(",");
            }
        }
        checkedIds = sb.toString();
        // Each id is appended with a trailing comma, so the last one is cut off here.
        if (checkedIds.endsWith(",")) {
            checkedIds = checkedIds.substring(0, checkedIds.length() - 1);
        }
        if (checkedCount > 0) {
            mCancelCollect.setEnabled(true);
            mCancelCollect.setText("删除" + checkedCount + "个选中收藏");
        } else {
            mCancelCollect.setEnabled(false);
            mCancelCollect.setText("删除选中收藏");
        }
    }
}
