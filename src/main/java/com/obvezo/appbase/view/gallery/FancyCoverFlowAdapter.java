/*
 * Routes BaseAdapter's getView to the abstract getCoverFlowItem, passing the recycled view through
 * unchanged.
 */
package com.obvezo.appbase.view.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a {@link FancyCoverFlow}: subclasses make each cover in getCoverFlowItem, reusing the
 * given view when there is one.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    /**
     * Final, so subclasses cannot go round getCoverFlowItem by overriding getView.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }
}
