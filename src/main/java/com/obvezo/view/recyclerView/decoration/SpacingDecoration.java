/*
 * Gives each row of a linear list an empty offset before it, and gives the last row one after it
 * too. The size of each gap is asked from the Provider by gap position, and nothing is drawn.
 */
package com.obvezo.view.recyclerView.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty gaps between the rows of a linear list, vertical or horizontal. Gap position p is the gap
 * before row p (above it, or left of it in a horizontal list); position getItemCount() is the gap
 * after the last row. The {@link Provider}, usually the adapter, gives each gap's size in pixels.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final Provider provider;

    public interface Provider {
        int getItemSpacing(int position, RecyclerView parent);
    }

    public SpacingDecoration(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = adapter.getItemCount();
        int before = provider.getItemSpacing(position, parent);
        // With 3 rows, row 2 gets getItemSpacing(2) before it and getItemSpacing(3) after it. The
        // other rows get no after gap, so each gap between two rows is counted once.
        int after = position == count - 1 ? provider.getItemSpacing(count, parent) : 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager that is not a horizontal LinearLayoutManager, or none at all, gets
        // vertical offsets.
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
