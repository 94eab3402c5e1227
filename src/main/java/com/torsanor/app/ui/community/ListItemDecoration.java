/*
 * Uses the list's draw pass as a scroll signal. onDrawOver reads the adapter position of the first
 * child on screen and hands it to every registered sticky header. Each header then animates its
 * own view off or back on. Nothing is drawn here; only the views' translation changes. A header
 * added later starts following from the next frame.
 */
package com.torsanor.app.ui.community;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves views laid over the top of a list in step with its scrolling. Each sticky header view
 * slides up out of sight once the list is scrolled past a row, and slides back when the list
 * returns to its top rows. The list keeps a header row as tall as the view, so nothing is hidden
 * under it at the top.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Headers are updated in the order they were added, and all of them get the same first
     * position.
     */
    private final List<StickyHeaderConfig> stickyHeaders = new ArrayList<>();

    public void addStickyHeader(StickyHeaderConfig config) {
        stickyHeaders.add(config);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Drawn on every scroll frame, so the first row on screen tells how far the list is.
        int firstPosition = parent.getChildCount() > 0
                ? parent.getChildAdapterPosition(parent.getChildAt(0)) : RecyclerView.NO_POSITION;
        // With no children there is no position, and NO_POSITION counts as the top, so hidden
        // headers come back.
        for (StickyHeaderConfig config : stickyHeaders) {
            config.update(firstPosition);
        }
    }

    /**
     * One view over the list: it hides when the first row on screen is at or after hidePosition
     * and shows again when it is at or before showPosition (an empty list shows it). Between the
     * two it keeps its state, so it does not flicker.
     */
    public static class StickyHeaderConfig {
        private final View view;
        private final int height;
        private final int hidePosition;
        private final int showPosition;
        private final int duration;
        private boolean hidden;

        /**
         * @param height   how far the view slides up to hide, in px
         * @param duration the slide's length in ms
         */
        public StickyHeaderConfig(View view, int height, int hidePosition, int showPosition, int duration) {
            this.view = view;
            this.height = height;
            this.hidePosition = hidePosition;
            this.showPosition = showPosition;
            this.duration = duration;
        }

        /**
         * Example with hidePosition 3 and showPosition 1: rows 0 to 2 leave the view shown, row 3
         * hides it, row 2 keeps it hidden, and row 1 or an empty list shows it again. Each change
         * starts one animation, so redraws between changes do nothing.
         */
        void update(int firstPosition) {
            if (!hidden && firstPosition != RecyclerView.NO_POSITION && firstPosition >= hidePosition) {
                hidden = true;
                // Slides by the configured height, not by the view's measured height.
                view.animate().translationY(-height).setDuration(duration).start();
            } else if (hidden && (firstPosition == RecyclerView.NO_POSITION || firstPosition <= showPosition)) {
                hidden = false;
                view.animate().translationY(0).setDuration(duration).start();
            }
        }
    }
}
