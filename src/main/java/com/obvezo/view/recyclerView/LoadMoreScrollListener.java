/*
 * A scroll listener for lists whose adapter is not wrapped in LoadMoreAdapter. On a downward
 * scroll that reaches the last row it asks the callbacks for the next page, then refreshes the
 * list's own adapter.
 */
package com.obvezo.view.recyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks the page for its next items when the list is scrolled down to its last row, while the
 * page allows it (isAutoLoadMore, isLoadMoreEnabled), is not loading and has more (hasMore).
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LoadMoreAdapter.LoadMoreCallbacks callbacks;

    public LoadMoreScrollListener(LoadMoreAdapter.LoadMoreCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy of 0 comes from layout passes and negative dy from scrolling up; neither should load
        // a page.
        if (dy <= 0 || !isAtEnd(recyclerView)) {
            return;
        }
        if (callbacks.isAutoLoadMore() && callbacks.isLoadMoreEnabled() && !callbacks.isLoading()
                && callbacks.hasMore()) {
            callbacks.onLoadMore();
            // The footer now shows loading; the list may be mid-scroll, so it is redrawn after.
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Also works with a StaggeredGridLayoutManager, where each column reports its own last visible
     * row and the largest is taken.
     */
    static boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager == null || adapter == null) {
            return false;
        }
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // last stays -1 when no item is visible or another layout manager is used, and that never
        // counts as the end. For example, 30 rows with row 29 visible gives true.
        return last >= 0 && last >= adapter.getItemCount() - 1;
    }
}
