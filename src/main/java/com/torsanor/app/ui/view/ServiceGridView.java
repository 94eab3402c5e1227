/*
 * A GridView that reports the full height of all its rows by replacing the height spec it is
 * given, so an enclosing scroller does the scrolling.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for use inside a scrolling list (it does not scroll
 * itself).
 */
public class ServiceGridView extends GridView {

    public ServiceGridView(Context context) {
        super(context);
    }

    public ServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes GridView measure every row and take their
        // total height. Shifting right by 2 keeps the size inside the 30 bits that MeasureSpec
        // leaves beside the mode.
        int expanded = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
