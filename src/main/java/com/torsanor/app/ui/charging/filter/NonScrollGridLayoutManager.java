package com.torsanor.app.ui.charging.filter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * A GridLayoutManager whose only change is the override of canScrollVertically(); all three constructors just
 * forward their arguments to GridLayoutManager.
 */
public class NonScrollGridLayoutManager extends GridLayoutManager {
    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context   Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public NonScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    /**
     * Creates a GridLayoutManager
     *
     * @param context      Current context, will be used to access resources.
     * @param spanCount    The number of columns or rows in the grid
     * @param orientation  Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public NonScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * @param context      The Context for accessing system services.
     * @param attrs        The attribute set for the RecyclerView.
     * @param defStyleAttr The style attribute that should be applied to this LayoutManager.
     * @param defStyleRes  The style resource that should be applied for this LayoutManager.
     */
    public NonScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Scrolling is disabled.
    @Override
    public boolean canScrollVertically() {
        // The result is a constant false, so it never depends on span count, orientation or item
        // count.
        return false;
    }
}
