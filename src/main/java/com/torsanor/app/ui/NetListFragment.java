/*
 * A base fragment that fills a RecyclerView from an Observable supplied by a subclass, with
 * pull-to-refresh and optional paging. onViewCreated builds the adapter, attaches a LoadMoreHelper
 * when paging is enabled, then calls refresh. Both refresh and loadPage set the shared page
 * counter before calling createObservable, so a subclass can build its request from page. Results
 * arrive on the main thread in the shared items list, which the adapter reads directly.
 */
package com.torsanor.app.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.rx.ApiException;
import com.torsanor.app.ui.view.loadmore.LoadMoreHelper;
import com.torsanor.app.ui.view.recycler.BaseListAdapter;
import com.obvezo.appbase.app.Toaster;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class NetListFragment<D> extends SubscriptionFragment {

    @Bind(R.id.rv_list)
    protected RecyclerView rvList;

    @Bind(R.id.srl_refresh)
    protected SwipeRefreshLayout srlRefresh;

    /**
     * A 1-based page number that refresh resets to 1, loadPage raises before its request and
     * lowers again on failure. For example, if page 3 fails, page goes back to 2 and the next load
     * asks for page 3 again.
     */
    public int page = 1;

    /**
     * The adapter is given this same instance, so it is changed in place and never reassigned,
     * with notifyDataSetChanged after each change.
     */
    public List<D> items = new ArrayList<>();

    protected LoadMoreHelper pagingHelper;

    private BaseListAdapter<D> adapter;

    protected abstract BaseListAdapter<D> createAdapter();

    protected abstract Observable<List<D>> createObservable();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One listener serves both the error and the empty view, so a retry from either runs a
        // full refresh.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick(view);
            }
        };
        setErrorListener(listener);
        setEmptyListener(listener);
    }

    void onRetryClick(View view) {
        refresh();
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_net_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupRefresh();
        refresh();
    }

    private void setupRecyclerView() {
        // rvList is bound from the inflated layout, and this stops setup at once if that layout
        // lacks the id.
        if (rvList == null) {
            throw new IllegalStateException("Your content must have a RecyclerView whose id attribute is 'R.id.rv_list");
        }
        adapter = createAdapter();
        // A page without a list of its own (AccountDescFragment) has no adapter: it shows its empty view.
        if (adapter == null) {
            return;
        }
        adapter.setItems(items);
        rvList.setAdapter(adapter);
        // Without paging, pagingHelper stays null and only refresh ever loads data.
        if (isPagingEnabled()) {
            pagingHelper = LoadMoreHelper.create(rvList, new LoadMoreHelper.OnLoadMoreListener() {
                @Override
                public void onLoadMore(LoadMoreHelper helper) {
                    loadPage(helper);
                }
            });
        }
    }

    void loadPage(final LoadMoreHelper helper) {
        Observable<List<D>> observable = null;
        // Raising page before createObservable makes the new observable ask for the next page.
        // After the first refresh, the value here is 2.
        page++;
        observable = createObservable();
        addSubscription(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<D>>() {
                    @Override
                    public void call(List<D> list) {
                        // New items are appended, so the earlier pages stay in the list.
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        // An empty page means there is nothing more to load.
                        helper.onLoadComplete(list.isEmpty());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The rollback keeps page on the last page that loaded, so the next load
                        // repeats the failed request.
                        page--;
                        helper.onLoadError(throwable);
                    }
                }));
    }

    /**
     * Reloads the first page: the list is replaced, an empty answer shows the empty view and a
     * failure the error view (both retry through refresh).
     */
    @Override
    public void refresh() {
        // The reset happens before createObservable so that the request is for the first page.
        page = 1;
        // With no adapter there is nothing to fill, so the empty view shows and no request is
        // made.
        if (adapter == null) {
            showEmpty();
            return;
        }
        // The full loading view appears only when nothing is shown yet; a refresh over existing
        // items keeps them visible.
        if (items.isEmpty()) {
            showLoading(false);
        }
        addSubscription(createObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<D>>() {
                    @Override
                    public void call(List<D> list) {
                        setRefreshing(false);
                        // Clearing and refilling replaces the contents while keeping the list
                        // object the adapter holds.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (items.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRefreshing(false);
                        // A failure with no items shows the retryable error view. With items
                        // already shown, only a toast appears and the old items stay.
                        if (items.isEmpty()) {
                            showError();
                        } else {
                            Toaster.showNetworkError();
                        }
                    }
                }));
    }
}
