/*
 * A base for list pages. It keeps three flags, loading, hasError and hasMore, and turns them into
 * one of the content, loading, error or empty views. It also answers LoadMoreAdapter's footer and
 * load-more queries. A subclass starts a request with loadData and reports back through
 * onDataLoaded, onLoadError or onLoadEnded. Each of these updates the flags and refreshes the view
 * only while it is valid. Taps on the error or empty view restart the load with LoadType.New.
 */
package com.obvezo.appbase.app;

import android.os.Bundle;
import android.view.View;

import com.obvezo.appbase.http.BaseModel;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public abstract class ListFragment<T extends BaseModel> extends BaseFragment
        implements LoadMoreAdapter.LoadMoreCallbacks {

    /**
     * True while more pages may follow: the page sets it when a load comes back full.
     */
    protected boolean hasMore;
    private boolean hasError;
    private boolean loading;
    private LoadType loadType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadType.New);
            }
        };
        this.setOnErrorClickListener(retryListener);
        this.setOnEmptyClickListener(retryListener);

        updateView();
    }

    private void updateLoadingState() {
        // Loaded data takes priority. A failed load-more still shows the content, and the error
        // view appears only when nothing is loaded and no load is running.
        if (isDataLoaded()) {
            showContent();
        } else {
            if (loading) {
                showLoading(false);
            } else if (hasError) {
                showError();
            } else {
                showEmpty();
            }
        }
    }

    public final boolean isErrorState() {
        return !loading && hasError;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isAutoLoadMore() {
        return true;
    }

    @Override
    public boolean shouldShowFooter() {
        // The footer shows while more pages may follow, or while a load-more request is in flight.
        return hasMore() || (loadType == LoadType.More && isLoading());
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void onLoadMore() {
        loadData(LoadType.More);
    }

    protected void loadData(LoadType loadType) {
        loading = true;
        // loadType is remembered for shouldShowFooter. With LoadType.More the footer stays visible
        // during the request even when hasMore is false.
        this.loadType = loadType;
        if (isViewValid()) {
            updateView();
        }
    }

    protected void onDataLoaded(T result) {
        // An intermediate result keeps loading true, so the loading state lasts until a final
        // result, an error or onLoadEnded.
        loading = result.isIntermediate();
        hasError = false;
        if (isViewValid()) {
            updateView();
        }
    }

    protected void onLoadError(Throwable e) {
        loading = false;
        hasError = true;
        if (isViewValid()) {
            updateView();
        }
        LogUtils.error(e);
    }

    protected void onLoadEnded() {
        loading = false;
        if (isViewValid()) {
            updateView();
        }
    }

    protected void updateView() {
        updateLoadingState();
    }

    protected abstract boolean isDataLoaded();

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        hasError = false;
        loading = false;
    }
}
