/*
 * Supplies count, items and ids for adapter views from a shared list, leaving row views to
 * subclasses.
 */
package com.obvezo.app;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter over a list of items; subclasses make the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Activity activity;
    /**
     * The items, kept by reference: changes to the caller's list show after notifyDataSetChanged.
     */
    protected List<T> items;

    public BaseListAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }
}
