package com.torsanor.app.ui.my.message.center;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserFlag;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.setting.CarAttestationFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MessageAddChargerPlugFragment extends ListFragment<MyApi.MyNewPlug> implements View.OnClickListener {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.car_certification)
    TextView mCarCertification;
    @Bind(R.id.no_car_certification)
    LinearLayout mNoCarCertification;
    @Bind(R.id.car_logo_list)
    LinearLayout mCarLogoList;
    @Bind(R.id.add_car)
    TextView mAddCar;
    @Bind(R.id.yes_car_certification)
    RelativeLayout mYesCarCertification;

    private int page = 1;
    private List<Spot> spots = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        loadData(LoadType.New);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "新增充电站";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_message_add_charger_plug, container, false);
    }

    @Override
    public void showEmptyView(boolean shown) {
        super.showEmptyView(shown);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_articles_empty);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无新增充电桩");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.addOnScrollListener(new LoadMoreScrollListener(this));
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MessageAddChargerPlugAdapter adapter = new MessageAddChargerPlugAdapter(this, spots, this);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerDecoration(adapter));
        if (App.getAccountUser().getAccountInfo().getCertifiedNum() == 0) {
            mNoCarCertification.setVisibility(View.VISIBLE);
            mYesCarCertification.setVisibility(View.GONE);
        } else {
            mYesCarCertification.setVisibility(View.VISIBLE);
            mNoCarCertification.setVisibility(View.GONE);
            List<UserFlag> userFlag = App.getAccountUser().getUserFlag();
            if (userFlag != null) {
                for (UserFlag flag : userFlag) {
                    if (flag.getType() == 1) {
                        ImageView view1 = (ImageView) getLayoutInflater(null).inflate(R.layout.item_brand_image_news_plug, mCarLogoList, false);
                        mCarLogoList.addView(view1);
                        Glide.with(this)
                                .load(flag.getIcon())
                                .bitmapTransform(new CenterCrop(getActivity()))
                                .into(view1);
                    }
                }
            }
        }
    }

    @OnClick({R.id.add_car, R.id.car_certification})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_certification:
            case R.id.add_car:
                ActivityNavigator.startFragment(this, CarAttestationFragment.class);
                break;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return !AppUtil.isSwipeRefreshing(mRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded() {
        return spots.size() > 0;
    }

    @Override
    public void loadData(final LoadType type) {
        if (!isLoading()) {
            super.loadData(type);
            long id = 0;
            if (type == LoadType.More && spots.size() > 0) {
                id = spots.get(spots.size() - 1).getCtime();
            }
            addSubscription(ApiFactory.myApi().getMyNewSpots(id, 10)
                            .subscribeOn(Schedulers.io())
                            .retry(HttpHelper.shouldRetry())
                            .observeOn(HandlerScheduler.of(getHandler()))
                            .subscribe(new Action1<MyApi.MyNewPlug>() {
                                @Override
                                public void call(MyApi.MyNewPlug myNewPlug) {
                                    myNewPlug.setLoadType(type);
                                    onDataLoaded(myNewPlug);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLoadError(throwable);
                                }
                            })
            );
        }
    }

    @Override
    protected void onDataLoaded(MyApi.MyNewPlug myNewPlug) {
        if (myNewPlug.isSuccess()) {
            // a full page means more items may follow
            hasMore = myNewPlug.getData() != null && myNewPlug.getData().size() == 10;
            if (myNewPlug.getData() != null) {
                if (myNewPlug.isMore()) {
                    spots.addAll(myNewPlug.getData());
                } else {
                    spots.clear();
                    spots.addAll(myNewPlug.getData());
                }
            }
        } else {
            Toaster.showMessage(myNewPlug.getMessage());
        }
        super.onDataLoaded(myNewPlug);
    }

    @Override
    protected void onLoadError(Throwable t) {
        Toaster.showNetworkError();
        super.onLoadError(t);
    }

    @Override
    protected void updateView() {
        super.updateView();
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        }
        mList.getAdapter().notifyDataSetChanged();
    }
}
