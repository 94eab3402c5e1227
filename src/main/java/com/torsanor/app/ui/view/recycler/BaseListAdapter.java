/*
 * Base adapter backed by a list that may be null, where a null list counts as empty.
 */
package com.torsanor.app.ui.view.recycler;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<D> extends RecyclerView.Adapter {

    protected List<D> items;

    public D getItem(int position) {
        // Returns null instead of throwing past the end; with size 3, position 3 gives 3+1 <= 3,
        // which is false, so the result is null.
        return items != null && position + 1 <= items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<D> items) {
        this.items = items;
    }
}
