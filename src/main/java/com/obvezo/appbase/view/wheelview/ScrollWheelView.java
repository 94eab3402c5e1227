/*
 * Adapts WheelView to a list of strings. setItems wraps the list in an adapter with the default
 * style, and the offset, selection and index methods pass straight to the wheel.
 */
package com.obvezo.appbase.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A wheel over a plain list of strings, showing offset rows above and below the selection.
 */
public class ScrollWheelView extends WheelView {

    public ScrollWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The number of rows shown on each side of the selected one: 1 shows three rows.
     */
    public void setOffset(int offset) {
        // Example: offset 2 gives 2*2+1 = 5 rows, with the selected one in the middle.
        setVisibleItems(offset * 2 + 1);
    }

    public void setItems(final List<String> items) {
        // The adapter reads the list itself on every call, so later changes to the list appear at
        // the next draw.
        setViewAdapter(new AbstractWheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        });
    }

    /**
     * May come before setItems; the index then applies once the items are there.
     */
    public void setSeletion(int index) {
        setCurrentItem(index);
    }

    public int getSeletedIndex() {
        return getCurrentItem();
    }
}
