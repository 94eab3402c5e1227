/*
 * A view holder for a paged list's footer that shows the loading state from the callbacks and asks
 * for the next page when tapped. The adapter calls bind each time the row is bound. onClick calls
 * bind itself right after onLoadMore, so the spinner shows without waiting for a refresh.
 */
package com.obvezo.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.R;

/**
 * The footer row of a paged list (a layout with a ProgressBar "progress" and a TextView "text"):
 * a spinner while the next page loads, otherwise a prompt; tapping it loads the next page, which
 * is how a page that does not load on scrolling (isAutoLoadMore() false) gets more.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final LoadMoreAdapter.LoadMoreCallbacks callbacks;
    private final ProgressBar progress;
    private final TextView text;

    public LoadMoreViewHolder(View itemView, LoadMoreAdapter.LoadMoreCallbacks callbacks) {
        super(itemView);
        this.callbacks = callbacks;
        progress = (ProgressBar) itemView.findViewById(R.id.progress);
        text = (TextView) itemView.findViewById(R.id.text);
        // The whole row is the tap target, not just the text.
        itemView.setOnClickListener(this);
    }

    /**
     * Shows the page's current loading state.
     */
    public void bind() {
        boolean loading = callbacks.isLoading();
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(loading ? R.string.base_loading_more : R.string.base_load_more);
    }

    @Override
    public void onClick(View v) {
        // Unlike loading on scroll, isAutoLoadMore is not checked, so a tap also works on pages
        // that load only by tap.
        if (callbacks.isLoadMoreEnabled() && !callbacks.isLoading() && callbacks.hasMore()) {
            callbacks.onLoadMore();
            bind();
        }
    }
}
