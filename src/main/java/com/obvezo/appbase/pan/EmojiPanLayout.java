/*
 * Shows emoji grids in a ViewPager and types the tapped emoji into an attached EditText, with a
 * backspace cell that deletes from it. The grid's column and row counts are recomputed from the
 * panel's size whenever it changes and handed to the pager adapter after layout. Clicks come back
 * through EmojiClickListener, and both do nothing until setEdit has supplied a field.
 */
package com.obvezo.appbase.pan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvezo.utils.FileUtils;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Emoji表情面板: pages of emoji grids that type into the EditText given by setEdit. Each page ends
 * its first row with a backspace cell.
 */
public class EmojiPanLayout extends FrameLayout implements EmojiClickListener {
    /**
     * Side of one grid cell; the grid gets as many rows and columns as fit the panel.
     */
    private static final float CELL_SIZE_DP = 48f;

    /**
     * Created once in the constructor and given this layout as its click listener; only its grid
     * size changes later.
     */
    private final EmojiPagerAdapter adapter;
    private EditText edit;

    public EmojiPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new EmojiPagerAdapter(context, false, this);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The field the emojis go into and backspace deletes from.
     */
    public void setEdit(EditText edit) {
        this.edit = edit;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size, for example while the panel is gone, would give a grid with no cells, so it
        // is skipped.
        if (w == 0 || h == 0) {
            return;
        }
        // At density 3 a cell is 144 pixels, so a 1080 by 750 pixel panel gets 7 columns and 5
        // rows.
        int cell = FileUtils.dpToPx(getContext(), CELL_SIZE_DP);
        // At least two columns, so a page holds an emoji besides the backspace cell.
        final int columns = Math.max(2, w / cell);
        final int rows = Math.max(1, h / cell);
        // Rebuilding the pages is a layout change of its own, so it waits for this pass to end.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setGridSize(columns, rows);
            }
        });
    }

    @Override
    public void onEmojiClick(Emojicon emoji) {
        if (edit == null) {
            return;
        }
        // The emoji replaces the selection, or goes in at the cursor when nothing is selected.
        Editable text = edit.getText();
        // With no cursor the selection indexes are -1, which the clamp turns into 0; min and max
        // also handle a selection dragged backwards, where start lies after end.
        int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
        int end = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
        text.replace(start, end, emoji.getEmoji());
    }

    @Override
    public void onBackspace() {
        if (edit == null) {
            return;
        }
        // A delete key press, so the field removes a whole emoji (a surrogate pair) as the
        // keyboard's own backspace would.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
