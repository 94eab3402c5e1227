/*
 * A base adapter that holds a caller-owned list, the activity and an inflater, with optional
 * paging callbacks for subclasses. Item count and lookup read the list directly, setData and
 * remove refresh the whole list, and bindLoadMore sets up a footer holder. When no activity is
 * given, the inflater and activity are taken from the RecyclerView on attach, so until then the
 * inflater is null.
 */
package com.obvezo.view.recyclerView;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses make and bind the rows, using inflater
 * for their layouts.
 *
 * A paged list also passes the page's LoadMoreCallbacks: the subclass then adds a footer row made
 * with a LoadMoreViewHolder while more pages may follow (loadMoreCallback.hasMore()) and binds it
 * with bindLoadMore.
 */
public abstract class RecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The activity showing the list; null when none was given, until the list is attached.
     */
    protected Activity context;
    /**
     * Null until onAttachedToRecyclerView when the adapter was built with a null activity.
     */
    protected LayoutInflater inflater;
    /**
     * The items, kept by reference: changes to the caller's list show after a notify call.
     */
    protected List<T> items;
    /**
     * Null for a list without paging; subclasses read it to decide whether to add a footer.
     */
    protected LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback;

    /**
     * @param items the items, kept by reference: changes to it show after a notify call
     */
    public RecyclerViewAdapter(Activity context, List<T> items) {
        this.context = context;
        this.inflater = context == null ? null : LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * @param loadMoreCallback the page that loads the next items and tells whether more follow
     */
    public RecyclerViewAdapter(Activity context, List<T> items, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback) {
        this(context, items);
        this.loadMoreCallback = loadMoreCallback;
    }

    public T getItem(int position) {
        // Throws for a position outside the list, such as a footer row's index, so callers must
        // pass item positions only.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return items == null ? 0 : items.size();
    }

    public List<T> getData() {
        return items;
    }

    /**
     * Shows another list, kept by reference.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes the first item equal to item, if any. Subclasses may add rows of their own around
     * the items, so the whole list is redrawn.
     */
    public void remove(T item) {
        // Nothing is refreshed when no item matched.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Binds the load-more footer: a LoadMoreViewHolder shows the page's loading state; in a
     * staggered grid the footer spans the whole width.
     */
    protected void bindLoadMore(RecyclerView.ViewHolder holder) {
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).bind();
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only a staggered grid's layout params carry a full-span flag; in other layouts this step
        // does nothing.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // An adapter made without an activity takes the list's, before any row is made.
        if (inflater == null) {
            inflater = LayoutInflater.from(recyclerView.getContext());
            // Only an Activity context is kept; when the list's context is some other kind,
            // context stays null while the inflater is still set.
            if (context == null && recyclerView.getContext() instanceof Activity) {
                context = (Activity) recyclerView.getContext();
            }
        }
    }
}
