/*
 * Inflates one layout for every row and hands each row's binding and item to the registered bind
 * listeners and to the onBindItem hook. Row clicks and long clicks are routed to their own
 * listener lists. A click within 300 ms of the last accepted one is dropped, and that timing is
 * shared by all rows. Subclasses can override createBindingViewHolder to supply a different
 * holder.
 */
package com.torsanor.app.ui.view.recycler;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingAdapter<B extends ViewDataBinding, D> extends BaseListAdapter<D> {

    private int layoutId;

    private List<OnBindListener<B, D>> bindListeners = new ArrayList<>();

    private List<OnItemClickListener<B, D>> clickListeners = new ArrayList<>();

    private List<OnItemLongClickListener<B, D>> longClickListeners = new ArrayList<>();

    /**
     * Time of the last accepted click, shared by all rows; it starts at 0, so the first click
     * always passes.
     */
    private long lastClickTime;

    public DataBindingAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public BindingViewHolder<B, D> createBindingViewHolder(ViewGroup parent, int viewType) {
        return new BindingViewHolder<>(parent, layoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //noinspection unchecked
        BindingViewHolder<B, D> viewHolder = (BindingViewHolder<B, D>) holder;
        // getItem returns null past the end, so hooks and listeners may receive a null item.
        D item = getItem(position);
        // Bind order is: the holder's bind, then the bind listeners, then onBindItem, then the
        // click handlers are set.
        viewHolder.bind(item);
        B binding = viewHolder.getBinding();
        if (bindListeners != null) {
            for (OnBindListener listener : bindListeners) {
                //noinspection unchecked
                listener.onBind(viewHolder, binding, position, item);
            }
        }

        onBindItem(viewHolder, binding, position, item);

        // The handlers are reset on every bind so they capture this row's current item, while the
        // position is read at click time.
        binding.getRoot().setOnClickListener(view -> onItemClick(viewHolder, binding, item, view));
        binding.getRoot().setOnLongClickListener(view -> onItemLongClick(viewHolder, binding, item, view));
    }

    void onItemClick(BindingViewHolder<B, D> viewHolder, ViewDataBinding binding, Object item, View view) {
        long clickTime = System.currentTimeMillis();
        // If the last accepted click was at 1000 ms, a click at 1200 is dropped, and one at 1301
        // passes and becomes the new reference.
        if (clickTime - lastClickTime > 300) {
            lastClickTime = clickTime;
            // getAdapterPosition reflects moves made since binding, so it can differ from the
            // position that was bound.
            final int position = viewHolder.getAdapterPosition();
            for (OnItemClickListener listener : clickListeners) {
                //noinspection unchecked
                listener.onItemClick(binding, position, item);
            }
        }
    }

    boolean onItemLongClick(BindingViewHolder<B, D> viewHolder, ViewDataBinding binding, Object item, View view) {
        final int position = viewHolder.getAdapterPosition();
        for (OnItemLongClickListener listener : longClickListeners) {
            //noinspection unchecked
            listener.onItemLongClick(binding, position, item);
        }
        // Returning false leaves the long press unconsumed, so the view can still handle it as a
        // click.
        return false;
    }

    public void onBindItem(BindingViewHolder<B, D> holder, B binding, int position, D item) {

    }

    public interface OnBindListener<B extends ViewDataBinding, D> {
        void onBind(BindingViewHolder<B, D> holder, B binding, int position, D item);
    }

    public interface OnItemClickListener<B extends ViewDataBinding, D> {
        void onItemClick(B binding, int position, D item);
    }

    public interface OnItemLongClickListener<B extends ViewDataBinding, D> {
        void onItemLongClick(B binding, int position, D item);
    }

    /**
     * Listeners run in the order they were added, and one added twice is called twice.
     */
    public void addOnItemClickListener(OnItemClickListener<B, D> listener) {
        clickListeners.add(listener);
    }
}
