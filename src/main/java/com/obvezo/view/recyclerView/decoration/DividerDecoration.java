/*
 * Reserves a gap above each row of a vertical RecyclerView, and for the last row one below it as
 * well, then paints a divider into each gap. getItemOffsets and onDraw both ask getDividerHeight
 * about the same divider position. The reserved space and the painted rectangle therefore line up
 * only while the providers give the same answer for a position throughout a layout pass.
 * drawDivider uses the paint line when a PaintProvider was given and the Provider's drawable
 * otherwise; both use the Provider's types and left and right margins.
 */
package com.obvezo.view.recyclerView.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers of a vertical list. Divider position p is the gap above row p; position getItemCount()
 * is the gap under the last row. A {@link Provider} (usually the adapter) tells per position which
 * drawable to draw, how tall the gap is and how far the line is inset from the left and right;
 * with no drawable the gap is left empty.
 * <p>
 * The plain forms draw one drawable (or a one-pixel colour line) under every row but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Provider provider;
    /**
     * Null unless the two-argument constructor was used. When it is set, its stroke width and
     * paint replace the Provider's size and drawable at every position.
     */
    private final PaintProvider paintProvider;

    /**
     * What the dividers look like at each divider position (0 .. getItemCount()).
     */
    public interface Provider {
        /**
         * The drawable stretched over the divider, or null to leave the gap empty.
         */
        default Drawable getDivider(int position, RecyclerView parent) {
            return null;
        }

        /**
         * The gap's height in pixels; by default the drawable's own height (at least one pixel),
         * or 0 without a drawable.
         */
        default int getDividerSize(int position, RecyclerView parent) {
            Drawable divider = getDivider(position, parent);
            // A drawable with no intrinsic height, such as a ColorDrawable, reports -1 here, and
            // the max turns that into a one-pixel gap.
            return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
        }

        /**
         * 0 puts no divider at this position; any other type shows it (the default).
         */
        default int getDividerType(int position, RecyclerView parent) {
            return 1;
        }

        default int getDividerLeftMargin(int position, RecyclerView parent) {
            return 0;
        }

        default int getDividerRightMargin(int position, RecyclerView parent) {
            return 0;
        }
    }

    /**
     * Draws the divider as a line of the paint, getStrokeWidth pixels tall, instead of a drawable.
     */
    public interface PaintProvider {
        int getStrokeWidth(int position, RecyclerView parent);

        Paint getPaint(int position, RecyclerView parent);
    }

    public DividerDecoration(Provider provider) {
        this.provider = provider;
        this.paintProvider = null;
    }

    /**
     * Lines drawn with the paint provider's paint; the provider gives the types and margins.
     */
    public DividerDecoration(PaintProvider paintProvider, Provider provider) {
        this.provider = provider;
        this.paintProvider = paintProvider;
    }

    public DividerDecoration(final Drawable divider) {
        this(new Provider() {
            @Override
            public Drawable getDivider(int position, RecyclerView parent) {
                return divider;
            }

            @Override
            public int getDividerType(int position, RecyclerView parent) {
                // Nothing above the first row or under the last.
                RecyclerView.Adapter adapter = parent.getAdapter();
                // With three rows, positions 0 and 3 get type 0, so only the gaps above rows 1 and
                // 2 are drawn; with no adapter nothing is drawn.
                return position == 0 || adapter == null || position >= adapter.getItemCount() ? 0 : 1;
            }
        });
    }

    /**
     * A one-pixel line of the given colour.
     */
    public DividerDecoration(int color) {
        this(new ColorDrawable(color));
    }

    private int getDividerHeight(int position, RecyclerView parent) {
        // Type 0 overrides everything else, so a hidden position reserves no space even when the
        // provider or the paint would give it a size.
        if (provider.getDividerType(position, parent) == 0) {
            return 0;
        }
        if (paintProvider != null) {
            return paintProvider.getStrokeWidth(position, parent);
        }
        // A negative size from the Provider is clamped to 0.
        return Math.max(0, provider.getDividerSize(position, parent));
    }

    private static int getItemCount(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as a row being removed, gets no gap here and is
        // skipped in onDraw.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = getItemCount(parent);
        // Only the last row also takes the gap at position count. With 5 rows, row 4 gets the gap
        // above it (position 4) and the gap below it (position 5).
        int bottom = position == count - 1 ? getDividerHeight(count, parent) : 0;
        outRect.set(0, getDividerHeight(position, parent), 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = getItemCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row while it moves, e.g. in an item animation.
            int translation = Math.round(child.getTranslationY());
            int top = child.getTop() - params.topMargin + translation;
            // Subtracting this position's height puts the divider into the gap reserved above the
            // row. For example, a row whose top edge, margin included, is at 200 and a 2-pixel
            // divider give a divider drawn from 198 to 200.
            drawDivider(c, parent, position, top - getDividerHeight(position, parent));
            if (position == count - 1) {
                // Position count starts at the last row's bottom edge, margin included, matching
                // the bottom offset that row was given.
                drawDivider(c, parent, count, child.getBottom() + params.bottomMargin + translation);
            }
        }
    }

    private void drawDivider(Canvas c, RecyclerView parent, int position, int top) {
        int height = getDividerHeight(position, parent);
        // Also covers type 0, for which getDividerHeight returns 0.
        if (height <= 0) {
            return;
        }
        int left = parent.getPaddingLeft() + provider.getDividerLeftMargin(position, parent);
        // The line spans the list's inner width, narrowed on each side by the position's margins.
        int right = parent.getWidth() - parent.getPaddingRight() - provider.getDividerRightMargin(position, parent);
        if (paintProvider != null) {
            c.drawRect(left, top, right, top + height, paintProvider.getPaint(position, parent));
            return;
        }
        Drawable divider = provider.getDivider(position, parent);
        if (divider != null) {
            // One drawable may serve every position, as with the single-drawable constructor, so
            // its bounds are set again before each draw.
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
