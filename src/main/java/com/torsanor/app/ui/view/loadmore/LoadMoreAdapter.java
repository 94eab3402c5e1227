/*
 * Wraps another adapter and appends one footer row built from a LoadMoreView. Every position
 * before the last maps one-to-one onto the wrapped adapter. Attach, detach and recycle callbacks
 * are forwarded, so the wrapped adapter still sees them for its own rows and for the footer.
 */
package com.torsanor.app.ui.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class LoadMoreAdapter extends RecyclerView.Adapter {

    private final RecyclerView.Adapter wrappedAdapter;

    private LoadMoreView loadMoreView;

    LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter, LoadMoreView loadMoreView) {
        this.wrappedAdapter = wrappedAdapter;
        this.loadMoreView = loadMoreView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000000: footer view type
        if (viewType == 1000000) {
            return new FooterViewHolder(parent, loadMoreView);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are never bound here; their content changes only through LoadMoreView calls.
        if (getItemViewType(position) != 1000000)
            wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with 5 wrapped items the count is 6, position 5
        // is the footer and positions 0..4 go to the wrapped adapter.
        if (position == getItemCount() - 1) {
            return 1000000;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the footer, so an empty wrapped adapter still gives a count of 1.
        return 1 + wrappedAdapter.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Decided only by the wrapped adapter, without calling the base implementation.
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        wrappedAdapter.onViewRecycled(holder);
    }

    /**
     * Holder for the footer; its view starts GONE until a LoadMoreView state method shows it.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(ViewGroup parent, LoadMoreView loadMoreView) {
            // Each new footer holder asks the LoadMoreView for a fresh view, so a
            // DefaultLoadMoreView ends up pointing at the newest footer.
            super(loadMoreView.createView(parent));
            itemView.setVisibility(View.GONE);
        }
    }
}
