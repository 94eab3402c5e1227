/*
 * Gives the decoration a group id for each row and the header views. The decoration creates one
 * header holder per id and binds it to a row position again before each measure or draw, so
 * binding must fully set the view.
 */
package com.obvezo.view.recyclerView.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each shown under a header drawn by
 * {@link com.obvezo.view.recyclerView.decoration.StickyHeaderDecoration}. Neighbouring rows with the
 * same header id share one header.
 */
public interface StickyHeaderAdapter {
    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Whether the header of this row's group stays pinned at the top of the list while the group
     * scrolls under it (the default); false lets it scroll away with its first row.
     */
    default boolean isStickyHeader(int position) {
        return true;
    }
}
