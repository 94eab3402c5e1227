/*
 * Base for adapters over Checkable items that show only the checked ones: the item count and
 * positions are taken over checked items only, while getTotalCount gives the full list size.
 * notifyChanged reports the subclass's selection mode to an optional listener before refreshing.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Checkable;


import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public abstract class CheckableAdapter<M extends Checkable, VH extends RecyclerView.ViewHolder> extends RecyclerViewAdapter {
    protected FilterToggleListener listener;
    private List<M> items;

    public CheckableAdapter(Activity activity, List items) {
        super(activity, items);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Counts checked items only, so unchecked items get no row; a null list gives 0.
        return CheckableUtils.countChecked(items);
    }

    protected int getTotalCount() {
        return items.size();
    }

    /**
     * Rebuilds the checked sublist on every call, so i counts only checked items: with A checked,
     * B unchecked and C checked, i = 1 returns C; an i at or past the checked count throws.
     */
    public M getCheckedItem(int i) {
        int size = items.size();
        List<M> list = new ArrayList<>(items.size());
        for (int j = 0; j < size; j++) {
            M item = items.get(j);
            if (item.isChecked()) {
                list.add(item);
            }
        }
        return list.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getCheckedItem(i);
    }

    public void setListener(FilterToggleListener listener) {
        this.listener = listener;
    }

    public void notifyChanged() {
        // The listener hears the current mode before the views refresh.
        if (listener != null) listener.onToggle(isSelectionMode());
        super.notifyDataSetChanged();
    }

    protected abstract boolean isSelectionMode();
}
