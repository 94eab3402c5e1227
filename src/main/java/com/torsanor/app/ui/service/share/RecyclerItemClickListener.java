/*
 * Attaches to a RecyclerView as an item touch listener and feeds every touch to a gesture
 * detector. When the detector sees a single tap, the row under it is reported to the subclass.
 */
package com.torsanor.app.ui.service.share;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a row of the given list into onItemClick with that row's holder. Touches
 * are only watched, never consumed, so the rows' own views and scrolling work as before.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetectorCompat gestureDetector;

    public RecyclerItemClickListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The coordinates are relative to the list, and a tap on empty space or padding
                // finds no child and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    // A row without an adapter position, such as one that is being removed, is not
                    // reported.
                    if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClick(holder);
                    }
                }
                return true;
            }
        });
    }

    /** The row under a single tap. */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so RecyclerView does not route
     * touches here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
