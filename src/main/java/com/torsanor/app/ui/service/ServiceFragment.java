/*
 * Runs the service screen: it loads the service list from HttpHelper's cache source under
 * SERVICE_DATAS_KEY and from the getServiceList request, copies the official and other lists into
 * two lists it owns, and shows them through a ServiceAdapter. Loading starts in onCreate and again
 * on pull-to-refresh, and each result reaches onDataLoaded on the fragment's handler. The adapter
 * shares the two list objects, so they are refilled in place and never replaced, and updateView
 * redraws the list and the spinner.
 */
package com.torsanor.app.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ServiceData;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.route.NavigationRouteFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类描述：服务模块
 */
public class ServiceFragment extends ListFragment<ServiceApi.Service> {

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created once and handed to the adapter in onViewCreated; onDataLoaded clears and refills
     * them so the adapter keeps seeing the same objects.
     */
    private List<ServiceData> officialList = new ArrayList<>();
    private List<ServiceData> thirdList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Loading starts here, before onViewCreated builds the list, so the request is already
        // under way while the view is created.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "服务";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LoadType.Refresh);
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(new ServiceAdapter(this, officialList, thirdList));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // returned from login, opened by the "trip" service link
                case 44:
                    ActivityNavigator.startFragment(this, NavigationRouteFragment.class);
                    break;
            }
        }
    }

    @Override
    protected boolean isDataLoaded() {
        // Returns true in every state, including before the first response.
        return true;
    }

    @Override
    protected void loadData(LoadType loadType) {
        // A call made while a load is in progress, such as a pull during loading, is ignored.
        if (!isLoading()) {
            super.loadData(loadType);
            // concat subscribes to the cache source and, only after it completes, to the network
            // request, so a cached result reaches onDataLoaded before the fresh one; items failing
            // isNotNull are dropped, and doOnNext writes every passing item, cached ones included,
            // back to the cache. On an error that shouldRetry accepts, retry resubscribes to the
            // whole concat, so the cache is read again before the request repeats. delayError set
            // to true lets items already queued be delivered before a later error.
            addSubscription(Observable.concat(HttpHelper.<ServiceApi.Service>loadFromCache(PrefKeys.SERVICE_DATAS_KEY),
                    ApiFactory.serviceApi().getServiceList())
                    .subscribeOn(Schedulers.io())
                    .filter(HttpHelper.<ServiceApi.Service>isNotNull())
                    .retry(HttpHelper.shouldRetry())
                    .doOnNext(HttpHelper.<ServiceApi.Service>saveToCache(PrefKeys.SERVICE_DATAS_KEY))
                    .observeOn(HandlerScheduler.of(getHandler()), true)
                    .subscribe(new Action1<ServiceApi.Service>() {
                        @Override
                        public void call(ServiceApi.Service result) {
                            onDataLoaded(result);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onLoadError(throwable);
                        }
                    }));
        }
    }

    @Override
    protected void onDataLoaded(ServiceApi.Service result) {
        // On failure the server message is shown and both lists keep their current contents.
        if (result.isSuccess()) {
            ServiceApi.Service.Data data = result.getData();
            if (data != null) {
                // A null list leaves that section as it was, while an empty one clears it;
                // official=[] with other=null hides the official section and keeps the third-party
                // one.
                if (data.getOfficial() != null) {
                    officialList.clear();
                    officialList.addAll(data.getOfficial());
                }
                if (data.getOther() != null) {
                    thirdList.clear();
                    thirdList.addAll(data.getOther());
                }
            }
        } else {
            Toaster.showMessage(result.getMessage());
        }
        super.onDataLoaded(result);
    }

    @Override
    protected void onLoadError(Throwable error) {
        LogUtils.logError(error);
        Toaster.showNetworkError();
        super.onLoadError(error);
    }


    @Override
    protected void updateView() {
        super.updateView();
        // The spinner mirrors isLoading on every update, and notifyDataSetChanged rebinds every
        // section, giving each grid a new ServiceDataAdapter over the refilled list.
        mRefreshLayout.setRefreshing(isLoading());
        mList.getAdapter().notifyDataSetChanged();
    }
}
