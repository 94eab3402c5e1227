/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the framework and reports
 * that event as not handled.
 */
package com.obvezo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages that zoom with two fingers (PhotoView): when one finger lifts mid-gesture
 * the pager can be asked for a pointer that is gone, and ViewPager throws "pointerIndex out of
 * range". Such an event is dropped instead.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning false treats the failed event as unhandled instead of letting the
            // exception end the app.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here means the pager does not take the gesture away from its page,
            // so the page keeps getting it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
