/*
 * Draws group headers over a vertical RecyclerView. getItemOffsets opens a gap as tall as the
 * header above each group's first row, and onDrawOver paints the header view into that gap or pins
 * the top group's header at the list's top edge. Header holders come from the StickyHeaderAdapter
 * and are kept per header id. getHeader rebinds, measures and lays one out every time it is
 * needed, so one view serves many positions.
 */
package com.obvezo.view.recyclerView.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.view.recyclerView.sticky.StickyHeaderAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers of a vertical list: the first row of each group (rows sharing a header id) gets a
 * gap above it in which the adapter's header view is drawn. The header of the group at the top of
 * the list stays pinned there while the group scrolls, and the next group's header pushes it up
 * (unless the adapter says the header is not sticky).
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    /**
     * Holds one holder per header id, created on first use and kept for the life of the
     * decoration; groups with the same id share a holder.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean isFirstInGroup(int position) {
        // Only the row just before is compared, so an id that returns after another group starts a
        // new group with its own header gap.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    /**
     * The header view of the row's group, bound to the row and laid out as wide as the list.
     */
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int width = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width;
        int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        // The width is exact to the list, less its horizontal padding for a MATCH_PARENT header.
        // The height is unbounded, so a WRAP_CONTENT header takes its content's height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        header.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), height));
        // Laid out at the origin; onDrawOver moves the canvas to the header's place rather than
        // moving the view.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // getHeader has just laid the view out, so getHeight is its measured height as bound
            // to this row.
            top = getHeader(parent, position).getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Only the first attached child can pin a header, and it does so whether or not it
            // starts its group.
            boolean pinned = i == 0 && adapter.isStickyHeader(position);
            if (!pinned && !isFirstInGroup(position)) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() + Math.round(child.getTranslationY()) - header.getHeight();
            if (pinned) {
                // Keeps the header from going above the top padding. Example: a header 40 pixels
                // high, padding 0 and the pinned row's top at -100 give a top of -140, which is
                // clamped to 0.
                top = Math.max(parent.getPaddingTop(), top);
                // The next group's header pushes this one up as it arrives.
                long id = adapter.getHeaderId(position);
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != id) {
                        int nextHeaderTop = next.getTop() + Math.round(next.getTranslationY())
                                - getHeader(parent, nextPosition).getHeight();
                        // Continuing the example: if the next group's row is at 60, its header
                        // starts at 20, so the pinned header moves to 20 - 40 = -20 and its bottom
                        // meets the arriving header.
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }
}
