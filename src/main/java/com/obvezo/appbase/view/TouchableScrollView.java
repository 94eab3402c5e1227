/*
 * A single flag, set from outside, decides in onInterceptTouchEvent whether each gesture is taken
 * from the children from its first event on.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that can keep every touch to itself: while intercepting, its content still scrolls
 * but none of its children can be tapped or typed into.
 */
public class TouchableScrollView extends ScrollView {
    private boolean intercept;

    public TouchableScrollView(Context context) {
        super(context);
    }

    public TouchableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            // The touch goes to onTouchEvent, which scrolls.
            return true;
        }
        // With the flag off it acts as a plain ScrollView, taking a gesture from a child only once
        // it becomes a vertical drag.
        return super.onInterceptTouchEvent(ev);
    }
}
