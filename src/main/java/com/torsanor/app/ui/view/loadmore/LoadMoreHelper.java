/*
 * Adds load-more behavior to a RecyclerView. It replaces the current adapter with a
 * LoadMoreAdapter that has a footer, passes change notifications from the original adapter to that
 * wrapper, and asks the listener for more data when the list is scrolled to the bottom. A loading
 * flag allows one request at a time until the caller reports back through onLoadComplete or
 * onLoadError, and both of those also update the footer.
 */
package com.torsanor.app.ui.view.loadmore;

import android.support.v7.widget.RecyclerView;

import com.obvezo.utils.LogUtils;

public class LoadMoreHelper {

    private LoadMoreAdapter adapter;

    private LoadMoreView loadMoreView;

    /**
     * True from a triggered load until onLoadComplete or onLoadError, so repeated bottom scrolls
     * in between are ignored.
     */
    private boolean loading;

    private LoadMoreHelper(final RecyclerView recyclerView, final OnLoadMoreListener listener) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // If there is no adapter, or the adapter is already wrapped, the constructor returns
        // early: the fields stay null and no scroll listener is added.
        if (adapter == null) {
            LogUtils.error("Adapter不能为空");
            return;
        } else {
            if (adapter instanceof LoadMoreAdapter) {
                return;
            }
        }
        if (loadMoreView == null) {
            loadMoreView = new DefaultLoadMoreView();
        }
        this.adapter = new LoadMoreAdapter(adapter, loadMoreView);
        // Positions are passed on unchanged, which matches the wrapper because the footer sits
        // after all wrapped items.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                LoadMoreHelper.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                LoadMoreHelper.this.adapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                LoadMoreHelper.this.adapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                LoadMoreHelper.this.adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                LoadMoreHelper.this.adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // notifyItemMoved takes no count, so itemCount is not passed on.
                LoadMoreHelper.this.adapter.notifyItemMoved(fromPosition, toPosition);
            }
        });
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new OnScrollToBottomListener() {
            @Override
            public void onLoadMore() {
                // The flag is set before the footer and listener run, so a load started
                // synchronously from the listener cannot trigger again.
                if (!loading) {
                    loading = true;
                    loadMoreView.showLoading();
                    listener.onLoadMore(LoadMoreHelper.this);
                }
            }
        });
    }

    public static LoadMoreHelper create(RecyclerView recyclerView, OnLoadMoreListener listener) {
        return new LoadMoreHelper(recyclerView, listener);
    }

    public interface OnLoadMoreListener {

        void onLoadMore(LoadMoreHelper loadMoreHelper);
    }

    /**
     * Must be called after each load to clear the flag; true shows the finished message, false
     * hides the footer.
     */
    public void onLoadComplete(boolean complete) {
        loading = false;
        loadMoreView.showComplete(complete);
    }

    public void onLoadError(Throwable e) {
        loading = false;
        loadMoreView.showError(e);
    }
}
