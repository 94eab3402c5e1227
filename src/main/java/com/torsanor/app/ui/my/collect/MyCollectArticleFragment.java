/*
 * Shows the user's collected timeline posts as a paged, pull-to-refresh list and lets them remove
 * the ones they select. loadData fetches a page keyed by the last item's favorite time and fills
 * in each post's charging spot and city text on the io thread. It then hands the page to
 * onDataLoaded on the fragment's handler, which appends to or replaces timelineModels before
 * updateView rebinds the adapter. The adapter reports checkbox changes through updateSelection,
 * which rebuilds the id string used by the delete button, the confirm dialog and cancelCollect.
 * The parent MyCollectFragment must be set before any load or delete finishes, since both call
 * back into it.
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

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MyCollectArticleFragment extends ListFragment<MyCollectApi.DynamicNewsOrPosts> implements SelectionListener{

    /**
     * onDataLoaded and cancelCollect call this directly, so setMyCollectFragment has to run before
     * the first result arrives.
     */
    private MyCollectFragment myCollectFragment;
    /**
     * Serves as the request size and as the hasMore test: a page holding exactly 10 items means
     * another page may exist.
     */
    private   final  int pageSize = 10;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Handed to the adapter in onCreate; onDataLoaded appends to it or replaces it, and
     * updateSelection scans it for checked rows.
     */
    private List<TimelineModel> timelineModels = new ArrayList<>();
    private MyCollectArticleAdapter articleAdapter;
    @Bind(R.id.cancel_collect)
    TextView mCancelCollect;
    @Bind(R.id.ll_btns)
    LinearLayout mLlBtns;
    private boolean editMode= false;
    /**
     * Read from the "selectMode" argument and left at 0 when there are no arguments; the adapter
     * only learns whether it equals 1.
     */
    private  int selectMode;
    /**
     * checkedCount and selectedIds are recomputed together by updateSelection; selectedIds holds
     * the comma-joined model ids of the checked rows and is empty when none are checked.
     */
    private  int checkedCount = 0;

    private  String selectedIds = "";

    public void setMyCollectFragment(MyCollectFragment myCollectFragment) {
        this.myCollectFragment = myCollectFragment;
    }

    public MyCollectArticleFragment() {

    }


    /**
     * Needs the view to exist, because it reads the adapter back from mRecyclerView and touches
     * the bound buttons. Entering or leaving edit mode always resets the delete button to disabled
     * with its default label, until updateSelection reports a checked row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        MyCollectArticleAdapter articleAdapter = (MyCollectArticleAdapter) mRecyclerView.getAdapter();
        articleAdapter.setEditMode(editMode);
        mLlBtns.setVisibility(editMode? View.VISIBLE: View.GONE);
        mCancelCollect.setEnabled(false);
        mCancelCollect.setText("删除选中收藏");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectMode = getArguments().getInt("selectMode");
        }
        // The adapter first: the first page's city names are handed to it on the io thread.
        articleAdapter = new MyCollectArticleAdapter(this,this, timelineModels,selectMode==1,this);
        // Loading starts here, before the view exists, so the first page may already be in flight
        // when onViewCreated attaches the adapter.
        loadData(LoadType.New);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "动态";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.content_colecte_news_list, container, false);
    }



    @Override
    public void showEmptyView(boolean show) {
        // The base class shows the empty view; this tab then swaps in its own icon and tip text.
        super.showEmptyView(show);
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) rootView.findViewById(R.id.tips)).setText("还没有收藏动态");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(articleAdapter);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(articleAdapter));

        // The buttons start hidden and disabled; setEditMode is what shows them.
        mLlBtns.setVisibility(View.GONE);
        mCancelCollect.setEnabled(false);

        mCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selectedIds means no row is checked, so the click does nothing and no
                // confirmation appears.
                if (!TextUtils.isEmpty(selectedIds)) {
                    updateLoadingState();
                }
            }
        });
    }

    private void updateLoadingState() {
        // The prompt quotes checkedCount from the last updateSelection. Only the confirm button
        // goes on to cancelCollect; the other button just dismisses the dialog.
        ConfirmDialog.showDialog(getActivity(), null, "确认删除这" + checkedCount + "个选中收藏?", "取消", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismiss();
            }
        }, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                cancelCollect();
                dialog.dismiss();
            }
        }).show();
    }




    private void cancelCollect() {
        // The progress dialog stays up for the request and is dismissed in both the result
        // callback and the error callback.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();

        // Sends every selected id in one request, subscribed on the io thread under the shared
        // retry rule, and delivers the result on the fragment's handler.
        addSubscription(ApiFactory.communityApi().performAction(selectedIds, 2, 7)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<CommunityApi.ActionResult>shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.ActionResult>() {
                    @Override
                    public void call(CommunityApi.ActionResult result) {
                        // On success the list is reloaded from the top, edit mode is left and the
                        // parent's edit button is updated. A failed result only shows the server's
                        // message, and the selection stays as it was.
                        dialog.dismiss();                        if (result.isSuccess()) {
                            loadData(LoadType.Refresh);
                            setEditMode(false);
                            mCancelCollect.setEnabled(false);
                            mLlBtns.setVisibility(View.GONE);
                            myCollectFragment.updateEditButton(editMode,true);
                        }else{
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        dialog.dismiss();
                        Toaster.showMessage("取消收藏失败,请检查网络连接是否正常。");
                    }
                }));
    }


    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is blocked while the swipe-refresh spinner is showing, so a refresh and a
        // next-page request don't overlap.
        return !AppUtil.isSwipeRefreshing(mSwipeRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        // onDataLoaded also passes this to the parent, so the parent knows whether this tab has
        // any items.
        return timelineModels.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        // A call made while a load is still running is dropped, so only one page request is active
        // at a time.
        if (isLoading())
            return;
        super.loadData(loadType);

        // Paging cursor. For More it is the favorite time of the last loaded item, so the next
        // page continues from there. New, Refresh or an empty list send 0 to start from the
        // beginning.
        long latest = timelineModels.size() > 0 && loadType == LoadType.More ? timelineModels.get(timelineModels.size() - 1).getModelData().getFavoriteStatus().getFavoriteTime() : 0;
        Subscription subscription = ApiFactory.myCollectApi().getFavoriteTimelines(latest,pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MyCollectApi.DynamicNewsOrPosts, MyCollectApi.DynamicNewsOrPosts>() {
                    @Override
                    public MyCollectApi.DynamicNewsOrPosts call(MyCollectApi.DynamicNewsOrPosts posts) {
                        // Runs on the io thread before delivery. Only posts whose model type is
                        // 11, 12 or 13 get a spot lookup; all other posts pass through unchanged.
                        if (posts.isSuccess() && posts.getData()!=null) {
                            for (final TimelineModel timeline : posts.getData()) {
                                int modelType = timeline.getModelData().modelType;

                                if (modelType == 11 || modelType == 12 || modelType == 13) {
                                    String spotId = timeline.getModelData().getSpotId();
                                    // concat asks SpotLoader first and subscribes to the network
                                    // lookup only if the local source completes without a non-null
                                    // spot. filter drops nulls and first keeps the first spot
                                    // left. If neither source yields one, first ends in an error,
                                    // which the handler below only logs.
                                    Observable<Spot> spotObservable = Observable.concat(SpotLoader.loadSpot(spotId),
                                            ApiFactory.chargingApi().getSpot(spotId).map(new Func1<ChargingApi.SpotDetail, Spot>() {
                                                @Override
                                                public Spot call(ChargingApi.SpotDetail spotDetail) {
                                                    Spot spot = null;
                                                    // A successful response with data is also written to
                                                    // the local spot table, so later local lookups can
                                                    // find it. A failed response maps to null and is
                                                    // filtered out.
                                                    if (spotDetail.isSuccess()) {
                                                        if (spotDetail.getData() != null) {
                                                            //更新桩数据
                                                            DaoManager.getInstance(App.getInstance()).getDaoSession().getSpotDao().insertOrReplaceInTx(new Spot[]{spotDetail.getData()});
                                                        }
                                                        spot = spotDetail.getData();
                                                    }
                                                    return spot;
                                                }
                                            }))
                                            .filter(HttpHelper.isNotNull())
                                            .first();

                                    // Each lookup is subscribed here and registered through
                                    // addSubscription, next to the page request itself.
                                    Subscription spotSubscription = spotObservable.subscribe(new Action1<Spot>() {
                                        @Override
                                        public void call(Spot spot) {
                                            timeline.getModelData().spot = spot;
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            LogUtils.logError(throwable);
                                            LogUtils.log("查询充电站出错");
                                        }
                                    });
                                    addSubscription(spotSubscription);
                                }
                            }
                        }
                        return posts;
                    }
                })
                .doOnNext(new Action1<MyCollectApi.DynamicNewsOrPosts>() {
                    @Override
                    public void call(MyCollectApi.DynamicNewsOrPosts posts) {
                        // The city map is rebuilt for every page and given to the adapter before
                        // data is checked for null, so the adapter gets it even for an empty page.
                        Map<String, ConfigCityInfo> cityMap = CityRepository.buildCityMap();
                        articleAdapter.setCityMap(cityMap);
                        if (posts.getData() == null) {
                            return;
                        }
                        for (TimelineModel timeline : posts.getData()) {
                            if (timeline.getModelData()==null||timeline.getModelData().getCityCode()==null) {
                                continue;
                            }
                            String cityCode = timeline.getModelData().getCityCode();
                            // Only six-character codes are split. For example, "123456" gives the
                            // province key "120000", the city key "123400" and the district key
                            // "123456". A post whose three keys are not all in the map gets no
                            // city text.
                            if (cityCode == null || cityCode.length() != 6) {
                                continue;
                            }
                            String provinceKey = cityCode.substring(0, 2) + "0000";
                            String cityKey = cityCode.substring(0, 4) + "00";
                            ConfigCityInfo province = cityMap.get(provinceKey), city = cityMap.get(cityKey), district = cityMap.get(cityCode);
                            if (province == null || city == null || district == null) {
                                continue;
                            }
                            timeline.getModelData().getAppRelated().setCityStr(province.getName() + " "
                                    + city.getName() + " "
                                    + district.getName());

                        }
                    }
                })
                .retry(HttpHelper.<MyCollectApi.DynamicNewsOrPosts>shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyCollectApi.DynamicNewsOrPosts>() {
                    @Override
                    public void call(MyCollectApi.DynamicNewsOrPosts posts) {
                        // The retry sits after map and doOnNext, so a retried error repeats both
                        // the request and this enrichment. Tagging the page with this call's
                        // loadType lets onDataLoaded choose between appending and replacing.
                        posts.setLoadType(loadType);
                        onDataLoaded(posts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error that survives the retries shows a network toast and is then
                        // handed to the base class's error handling.
                        Toaster.showNetworkError();

                        onLoadError(throwable);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void onDataLoaded(MyCollectApi.DynamicNewsOrPosts posts) {

        if (posts.isSuccess()) {
            // hasMore is true only for a full page. With 10 items paging continues, while 7 items
            // or none end it; a last page of exactly 10 costs one more request, which comes back
            // short.
            hasMore = posts.getData() != null && posts.getData().size() == pageSize ;
            if (posts.getData() != null) {
                // An appending page is added after the current rows. Any other page replaces the
                // whole list, and a success with null data empties it.
                if(posts.isMore()) {
                    timelineModels.addAll(posts.getData());
                } else {
                    timelineModels.clear();
                    timelineModels.addAll(posts.getData());
                }

            } else {
                timelineModels.clear();
            }
            // While editing, any load that replaces the list clicks the parent's edit button, so
            // the parent handles the mode change.
            if(editMode && !posts.isMore()){
                myCollectFragment.editButton.performClick();
            }

        } else {
            Toaster.showMessage(posts.getMessage());
        }
        // The parent is told this tab's edit state and whether it has items, even after a failed
        // response.
        myCollectFragment.updateEditButtonForTab(editMode,isDataLoaded(),1);
        super.onDataLoaded(posts);
    }


    @Override
    protected void updateView() {
        super.updateView();
        // The refresh spinner stops only once no load is running; the whole list is then rebound.
        if (!isLoading())
            mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateSelection() {
        // The count and ids are rebuilt from scratch over every row, so earlier calls never affect
        // the result. For example, rows with model ids 5 and 9 checked give "5,9," trimmed to
        // "5,9" and a count of 2.
        checkedCount = 0;
        selectedIds = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (TimelineModel timelineModel :timelineModels) {
            if (timelineModel.isChecked()) {
                checkedCount++;
                stringBuilder.append(timelineModel.getModelData().getModelId()).append(",");
            }
        }
        selectedIds = stringBuilder.toString();
        if (selectedIds.endsWith(",")) {
            selectedIds = selectedIds.substring(0,selectedIds.length()-1);
        }

        // 更新 界面
        if (checkedCount > 0) {
            mCancelCollect.setEnabled(true);
            mCancelCollect.setText("删除" + checkedCount + "个选中收藏");
        }else{
            mCancelCollect.setEnabled(false);
            mCancelCollect.setText("删除选中收藏");
        }

    }
}
