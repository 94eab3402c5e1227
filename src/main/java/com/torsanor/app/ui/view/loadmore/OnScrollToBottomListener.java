/*
 * Calls onLoadMore when scrolling stops at the bottom after the finger has been dragging upward.
 * On the first scroll-state change it attaches a touch listener that records the drag direction in
 * pullingUp. The bottom check needs that flag, more than one child, and no room left to scroll
 * down.
 */
package com.torsanor.app.ui.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * 当滚动到底部时触发
 */
public abstract class OnScrollToBottomListener extends RecyclerView.OnScrollListener {

    private boolean pullingUp;

    private RecyclerView.OnItemTouchListener touchListener;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (touchListener == null) {
            touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                // -1 means no earlier move sample exists; ACTION_UP resets to it so each drag
                // starts fresh.
                private float lastY = -1;

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_UP:
                            lastY = -1;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (lastY == -1) {
                                lastY = e.getY();
                                break;
                            }
                            float dockerY = e.getY();
                            // The finger moving up, with y falling from 500 to 480, means the
                            // content scrolls toward the end.
                            pullingUp = dockerY - lastY < 0;
                            lastY = dockerY;
                            break;
                    }
                    // Returning false never intercepts, so touches still reach the list and its
                    // children.
                    return false;
                }
            };
            recyclerView.addOnItemTouchListener(touchListener);
        }
        // newState 0: scrolling has stopped
        if (recyclerView.getChildCount() > 1 && !recyclerView.canScrollVertically(1) && pullingUp && newState == 0) {
            onLoadMore();
        }
    }

    /**
     * 当滚动到底部时触发
     */
    public abstract void onLoadMore();
}
