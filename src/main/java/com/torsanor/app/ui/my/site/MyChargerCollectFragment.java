/*
 * Lists favourite charging stations page by page, with pull to refresh and an edit mode for
 * deleting several at once. loadData requests a numbered page on an io thread and builds a city
 * map for the adapter there. It then delivers the result on the fragment's handler to
 * onDataLoaded, which updates the spots list shared with the adapter and shows the toolbar edit
 * button only when spots exist. In edit mode, check changes arrive through updateSelection, and
 * updateCancelButton counts the checked spots and builds their id list. deleteSelected then
 * confirms, submits the ids, leaves edit mode and refreshes.
 */
package com.torsanor.app.ui.my.site;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.ui.my.collect.MyCollectChargerPointAdapter;
import com.torsanor.app.ui.my.collect.SelectionListener;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.my.DialogUtils;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.CityRepository;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

/**
 * 站点收藏
 */
public class MyChargerCollectFragment extends ListFragment<MyApi.FavoriteSpotList> implements View.OnClickListener, SelectionListener {


    /**
     * Same rule as the request size here: only a response of exactly 20 items sets hasMore to true.
     */
    private final int pageSize = 20;
    /**
     * Added to the toolbar in onViewCreated and kept invisible until a successful load leaves
     * spots non-empty.
     */
    private TextView editButton;
    /**
     * The last page number that loaded successfully; loadData derives the next More request from
     * it, and only the success handler writes it.
     */
    private int page = 1;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.cancel_collect_layout)
    View mCancelLayout;
    @Bind(R.id.cancel_collect)
    TextView mCancel;

    /**
     * Shared by reference with the adapter. onDataLoaded changes it in place, and the checked
     * flags on its items decide the selection.
     */
    private List<Spot> spots = new ArrayList<>();
    private boolean editMode = false;

    /**
     * Comma-separated ids of the checked spots, rebuilt by updateCancelButton and read by the
     * cancel button's listener when it is clicked.
     */
    private String selectedIds;
    private MyCollectChargerPointAdapter adapter;

    public MyChargerCollectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // made before the first load: its io step hands the city map to the adapter
        adapter = new MyCollectChargerPointAdapter(this, this, spots, false, this);
        loadData(LoadType.New);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "站点收藏";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charger_collect, container, false);
    }

    @Override
    public void showEmptyView(boolean isRefreshing) {
        super.showEmptyView(isRefreshing);

        // Reuses the base empty view and only changes its icon and tip, so that view must contain
        // R.id.icon and R.id.tips.
        ImageView imgTips = (ImageView) emptyView.findViewById(R.id.icon);
        {
            imgTips.setImageResource(R.drawable.ic_plug_empty);
        }

        TextView tips = (TextView) emptyView.findViewById(R.id.tips);
        tips.setText("还没有收藏充电站");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), "站点收藏");
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent but without attaching gives the button
        // Toolbar.LayoutParams, which the cast below relies on; gravity END then places it at the
        // toolbar's end.
        editButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, getToolbar(), false);
        editButton.setText("编辑");
        editButton.setTextColor(getResources().getColor(R.color.textColorSelected));
        editButton.setTextSize(16);
        editButton.setVisibility(View.INVISIBLE);
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) editButton.getLayoutParams();
        layoutParams.gravity = Gravity.END;
        getToolbar().addView(editButton);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no spots the button does nothing, so edit mode cannot be entered on an
                // empty list.
                if(spots.size() > 0){
                    updateLoadingState();
                }
            }
        });


        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyChargerCollectFragment.this.loadData(LoadType.Refresh);
            }

        });

        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
    }

    /**
     * Toggles edit mode and brings the button label, cancel bar and adapter check mode in line
     * with it. Each call flips the state, so the delete path relies on edit mode being on when it
     * calls this.
     */
    private void updateLoadingState() {
        editMode = !editMode;
        editButton.setText(editMode ? "完成" : "编辑");
        updateCancelButton();
        ((MyCollectChargerPointAdapter) mList.getAdapter()).setEditMode(editMode);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Blocks paging while a pull refresh is showing.
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @OnClick({})
    @Override
    public void onClick(View v) {
    }

    @Override
    protected boolean isDataLoaded() {
        return spots.size() > 0;
    }

    @Override
    public void loadData(final LoadType loadType) {
        if (isLoading()) {
            return;
        }
        super.loadData(loadType);
        // This local page hides the field. New and Refresh ask for page 1, and More asks for one
        // past the last loaded page, so after page 3 a More requests page 4.
        int page = 1;
        if (loadType == LoadType.More) {
            page = this.page + 1;
        }
        // Captured so the success handler stores the page it actually asked for. A failed More
        // leaves the field unchanged, so the next More asks for the same page again.
        final int pageToLoad = page;
        addSubscription(ApiFactory.myApi().getFavoriteSpotList(pageSize, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<MyApi.FavoriteSpotList>() {
                    @Override
                    public void call(MyApi.FavoriteSpotList tempSpots) {
                        applyCityMap(tempSpots);
                    }

                    // The city map is rebuilt on the io thread for every response, failures
                    // included, and is given to the adapter before the result reaches the handler;
                    // the response itself is not read here.
                    private void applyCityMap(MyApi.FavoriteSpotList tempSpots) {
                        Map<String, ConfigCityInfo> cityMap = CityRepository.buildCityMap();
                        adapter.setCityMap(cityMap);
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.FavoriteSpotList>() {
                       @Override
                       public void call(MyApi.FavoriteSpotList plugShare) {
                           handleResult(plugShare);
                       }

                       private void handleResult(MyApi.FavoriteSpotList plugShare) {
                           plugShare.setLoadType(loadType);
                           if (plugShare.isSuccess()) {
                               // A successful New or Refresh also resets the field to 1 here.
                               MyChargerCollectFragment.this.page = pageToLoad;
                           }
                           onDataLoaded(plugShare);
                       }
                   }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onDataLoaded(MyApi.FavoriteSpotList plugShare) {
        if (plugShare.isSuccess()) {
            hasMore = plugShare.getData() != null && plugShare.getData().size() == pageSize;
            if (plugShare.getData() != null) {
                if (plugShare.isMore()) {
                    spots.addAll(plugShare.getData());
                } else {
                    spots.clear();
                    spots.addAll(plugShare.getData());
                }
            } else {
                // Unlike the branch above, a successful null result empties the list even for a
                // More load.
                spots.clear();
            }
            // The edit button follows the list after each successful load, and keeps its state on
            // failure; INVISIBLE keeps its space in the toolbar.
            if (spots.size() > 0) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
        } else {
            Toaster.showMessage(plugShare.getMessage());
        }
        super.onDataLoaded(plugShare);
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        Toaster.showNetworkError();
        super.onLoadError(throwable);
    }

    @Override
    protected void updateView() {
        super.updateView();
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateSelection() {
        updateCancelButton();
    }

    public void updateCancelButton() {

        // The cancel bar shows only in edit mode, but the count below is rebuilt in both modes.
        mCancelLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

        {
            StringBuilder sb = new StringBuilder();
            // The count and ids are reset and rebuilt from every spot on each call. For example,
            // checked spots with ids 5 and 9 give a count of 2 and "5,9,", which is trimmed to
            // "5,9" below.
            selectedIds = "";
            selectedCount = 0;
            for (Spot spot : spots) {
                if (spot.isChecked()) {
                    selectedCount++;
                    sb.append(spot.getId()).append(",");
                }
            }
            if (selectedCount > 0) {
                mCancel.setEnabled(true);
                mCancel.setText("删除" + selectedCount + "个选中收藏");
                selectedIds = sb.toString();
                if (selectedIds.endsWith(",")) {
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                }
                // The listener reads selectedIds and selectedCount at click time, not when it is
                // set, so it acts on the latest recount.
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelected(selectedIds, selectedCount);
                    }
                });
            } else {
                // With nothing checked the button is disabled; a listener from an earlier
                // selection stays attached, but a disabled view receives no clicks.
                mCancel.setEnabled(false);
                mCancel.setText("删除选中收藏");
            }

        }
    }

    /**
     * The number of checked spots from the latest updateCancelButton call, used in the button
     * label and the confirmation text.
     */
    private int selectedCount;

    /**
     * Only the confirm button starts the request, under a progress dialog that both the result and
     * the error path dismiss.
     */
    private void deleteSelected(final String ids, int selectedCount) {

        String message = "确认删除这" + selectedCount + "个选中收藏?";
        DialogUtils.showConfirmDialog(getActivity(), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();

                Subscription s = ApiFactory.myApi().submitFavoriteSpot(0, ids)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                               @Override
                               public void call(BaseModel baseModel) {
                                   handleDeleteResult(baseModel);
                               }

                               private void handleDeleteResult(BaseModel baseModel) {
                                   dialog.dismiss();
                                   if (baseModel.isSuccess()) {
                                       // Edit mode is switched off first, and then a Refresh
                                       // replaces the list from page 1.
                                       updateLoadingState();
                                       loadData(LoadType.Refresh);
                                   } else {
                                       // On a failed result, edit mode and the checks stay as they
                                       // were.
                                       Toaster.showMessage(baseModel.getMessage());
                                   }
                               }
                           }
                                , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleDeleteError(throwable);
                            }

                            private void handleDeleteError(Throwable throwable) {
                                dialog.dismiss();
                                Toaster.showNetworkError();
                            }
                        });
                addSubscription(s);

            }
        });
    }


}
