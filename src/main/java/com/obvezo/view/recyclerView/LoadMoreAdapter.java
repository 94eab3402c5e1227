/*
 * Wraps another adapter and adds one footer row at position adapter.getItemCount() while
 * callbacks.shouldShowFooter() is true. Every position before the footer, and every view type
 * except TYPE_FOOTER, goes to the wrapped adapter, and any change it reports becomes a full
 * refresh here. A scroll listener added on attach calls onLoadMore when the list is scrolled down
 * to its end, and a tap on the footer does the same. Both then refresh the list so the footer
 * shows the loading state read from callbacks.
 */
package com.obvezo.view.recyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.R;

/**
 * Wraps a list's adapter, adds a footer row after its items and asks for the next page when the
 * list is scrolled to its end. The page's owner answers through LoadMoreCallbacks.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer; the wrapped adapter's types must differ from it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * A raw type, so any adapter can be wrapped; its holders pass through as plain ViewHolders.
     */
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private final LoadMoreCallbacks callbacks;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls count, so layout passes (dy of 0) and scrolling up never ask
            // for a page.
            if (dy > 0 && isAtEnd(recyclerView)) {
                requestMore(recyclerView);
            }
        }
    };

    @SuppressWarnings("rawtypes")
    public LoadMoreAdapter(RecyclerView.Adapter adapter, LoadMoreCallbacks callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
        // The footer may come or go with any change of the items, so every change redraws all.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The callbacks are read on every call, so the footer appears or goes at the next refresh
        // after they change.
        return adapter.getItemCount() + (callbacks.shouldShowFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position adapter.getItemCount() is the footer only while the footer is shown; for
        // example, with 10 items the footer is position 10.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_load_more, parent, false));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // Loading shows the spinner; otherwise the footer offers the next page.
            boolean loading = callbacks.isLoading();
            FooterHolder footer = (FooterHolder) holder;
            footer.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            footer.text.setText(loading ? R.string.base_loading_more : R.string.base_load_more);
            // A new listener is set on every bind and reads the callbacks at tap time. Its
            // conditions match requestMore, except that a tap works even when isAutoLoadMore is
            // false.
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks.isLoadMoreEnabled() && !callbacks.isLoading() && callbacks.hasMore()) {
                        callbacks.onLoadMore();
                        // Rebinds the footer so it switches to the loading text straight away.
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The scroll listener is active only while the adapter is attached; detach removes it
        // again, so a list that drops this adapter stops calling it.
        recyclerView.addOnScrollListener(scrollListener);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        adapter.onDetachedFromRecyclerView(recyclerView);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers never count as at the end, so auto-loading only runs under a
        // LinearLayoutManager, which includes GridLayoutManager.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The comparison uses the wrapped adapter's count, not this adapter's, so reaching the
        // last real item is enough even before the footer shows. For example, 20 items with row 19
        // visible gives true.
        return last >= adapter.getItemCount() - 1;
    }

    private void requestMore(RecyclerView recyclerView) {
        // Every condition must hold, so a page that is already loading, or has nothing more, is
        // never asked again.
        if (!callbacks.isAutoLoadMore() || !callbacks.isLoadMoreEnabled() || callbacks.isLoading()
                || !callbacks.hasMore()) {
            return;
        }
        callbacks.onLoadMore();
        // The footer now shows loading; the list may be mid-scroll, so it is redrawn after.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        /**
         * The footer's views, found by id in item_base_load_more; that layout must contain
         * R.id.progress and R.id.text.
         */
        final ProgressBar progress;
        final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * What the list's owner tells the adapter about paging.
     */
    public interface LoadMoreCallbacks {
        /**
         * Whether a next page may be asked for now, e.g. not while a pull-to-refresh spins.
         */
        boolean isLoadMoreEnabled();

        /**
         * Whether reaching the end of the list loads the next page; false leaves it to a tap on
         * the footer.
         */
        boolean isAutoLoadMore();

        /**
         * Whether the footer row shows now, e.g. while a page loads or while more may follow.
         */
        boolean shouldShowFooter();

        /**
         * True while a page request is running; the footer then shows the spinner and no new page
         * is asked for.
         */
        boolean isLoading();

        /**
         * True while more pages may follow: the last page came back full.
         */
        boolean hasMore();

        /**
         * Load the next page; called on reaching the end of the list.
         */
        void onLoadMore();
    }
}
