/*
 * Keeps at most one scrollTask pending on the view. scheduleNext removes it and posts it again
 * only while auto scroll is on, no finger is down and the view is attached. Each run turns one
 * page and schedules the next one. Touches, attaching and detaching cancel or restart the wait,
 * and each new wait lasts a full interval.
 */
package com.obvezo.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page by itself every few seconds once startAutoScroll is
 * called, going back to the first page after the last. It waits while a finger is on it and while
 * it is off screen.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 4000;

    private boolean autoScroll;
    private boolean touching;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            scheduleNext();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Before the view is attached nothing is posted; onAttachedToWindow schedules the first
        // turn.
        scheduleNext();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    private void scheduleNext() {
        removeCallbacks(scrollTask);
        if (autoScroll && !touching && getWindowToken() != null) {
            postDelayed(scrollTask, INTERVAL_MS);
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Jumps back to the first page without animation instead of sliding back through every
            // page; with 3 pages, page 2 goes to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // The pending turn is dropped at once; the up or cancel event posts a fresh one.
            removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
