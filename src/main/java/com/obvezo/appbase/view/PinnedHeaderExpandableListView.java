/*
 * Draws one listener-supplied header view straight onto the canvas after the list's children,
 * never adding it as a child. Each dispatchDraw finds the group of the first visible row and has
 * the listener fill the header for it. It then measures the header again. When the next group's
 * row comes within the header's height of the top, the header is shifted up by the overlap.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at its top pinned there while the group's
 * children scroll under it; the next group's header pushes it up as it arrives. The listener
 * supplies the header view once and fills it for whichever group it stands for.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    private OnHeaderUpdateListener headerUpdateListener;
    private View header;

    public interface OnHeaderUpdateListener {
        /**
         * The view drawn as the pinned header; asked for once.
         */
        View getPinnedHeader();

        /**
         * Fill header for the group at groupPosition.
         */
        void updatePinnedHeader(View header, int groupPosition);
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        this.headerUpdateListener = listener;
        // The header is asked for only here; passing null turns pinning off, which also keeps
        // dispatchDraw from calling the null listener.
        header = listener == null ? null : listener.getPinnedHeader();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0) {
            // Above the first group, e.g. a list header view.
            return;
        }
        headerUpdateListener.updatePinnedHeader(header, group);
        // Measured on every draw so new content from updatePinnedHeader or a changed list width
        // takes effect.
        measureHeader();
        int height = header.getMeasuredHeight();
        int top = 0;
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        if (nextGroupFlat > first && nextGroupFlat <= getLastVisiblePosition()) {
            View next = getChildAt(nextGroupFlat - first);
            if (next != null && next.getTop() < height) {
                // Shifted up by the overlap: with a 60px header and the next group's row at top
                // 20, the header is drawn at -40.
                top = next.getTop() - height;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }

    private void measureHeader() {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width is fixed to the list's content width; height is exact when the layout params give
        // a positive size, otherwise the header's own wrapped height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
