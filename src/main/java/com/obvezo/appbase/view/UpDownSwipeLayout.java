/*
 * Watches gestures in two places. onInterceptTouchEvent records the down point and velocity while
 * children keep the touch, and takes the touch over once movement turns mostly vertical beyond the
 * slop. onTouchEvent then gets the rest of the gesture, or all of it when no child wanted it. On
 * lifting, distance and speed decide in onSwipe whether the listener hears expand, close or
 * nothing.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout that tells its listener when the user swipes up or down over it: up asks to expand the
 * panel it holds, down to close it. Taps and sideways moves still reach the children; a vertical
 * drag is taken over once it passes the touch slop.
 */
public class UpDownSwipeLayout extends FrameLayout {
    /**
     * A swipe counts when it covers this much, or is flung faster than the minimum fling speed.
     */
    private static final float MIN_SWIPE_DP = 48f;

    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * At density 2 this is 96px, the distance a slow swipe must cover.
     */
    private final float minSwipe;
    private OnSwipeListener onSwipeListener;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    public interface OnSwipeListener {
        /**
         * Swiped up. @return true when the swipe was handled
         */
        boolean onPanelExpand();

        /**
         * Swiped down. @return true when the swipe was handled
         */
        boolean onPanelClose();
    }

    public UpDownSwipeLayout(Context context) {
        this(context, null);
    }

    public UpDownSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        minSwipe = MIN_SWIPE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Vertical past the slop and steeper than sideways: dy 30 with dx 10 is taken over
                // once 30 exceeds the slop, while dx 40 with dy 30 stays with the child.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent; ACTION_DOWN resets it for each
        // new gesture.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTracking(ev);
                // Nothing under the finger took the touch: follow it here.
                return true;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                return true;
            case MotionEvent.ACTION_UP:
                track(ev);
                // Units of 1000 give pixels per second, matching the minimum fling velocity
                // compared in onSwipe; upward speed comes out negative.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // Measured from the down point stored by whichever handler saw ACTION_DOWN, and
                // negative when the finger ended higher.
                float dy = ev.getY() - downY;
                stopTracking();
                dragging = false;
                return onSwipe(dy, velocity);
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean onSwipe(float dy, float velocity) {
        if (onSwipeListener == null) {
            return false;
        }
        // Either far enough, e.g. dy -100 against a 96px minimum, or a shorter upward move flung
        // fast enough upward; a fling whose direction disagrees with dy counts for neither.
        boolean up = dy <= -minSwipe || (dy < 0 && velocity <= -minFlingVelocity);
        boolean down = dy >= minSwipe || (dy > 0 && velocity >= minFlingVelocity);
        if (up) {
            return onSwipeListener.onPanelExpand();
        }
        if (down) {
            return onSwipeListener.onPanelClose();
        }
        return false;
    }

    private void startTracking(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Creates the tracker when none exists, so computeCurrentVelocity at ACTION_UP always has one
     * to call.
     */
    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            startTracking(ev);
        } else {
            velocityTracker.addMovement(ev);
        }
    }

    private void stopTracking() {
        if (velocityTracker != null) {
            // Handed back to the shared pool and dropped; the next down obtains a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
