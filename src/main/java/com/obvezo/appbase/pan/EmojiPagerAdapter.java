/*
 * Splits People.DATA into pages of columns * rows - 1 emoji, each shown as a RecyclerView grid
 * backed by a new EmojiAdapter; the one leftover cell per page holds the backspace. getCount
 * rounds the page count up. setGridSize changes the grid and, because getItemPosition returns
 * POSITION_NONE, makes the pager rebuild every page.
 */
package com.obvezo.appbase.pan;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.view.RecyclingPagerAdapter;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

public class EmojiPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private EmojiClickListener listener;

    private boolean plainText;
    private int columns = 6;
    private int rows = 4;
    /**
     * One cell per page is kept for the backspace, so the default 6 x 4 grid holds 23 emoji.
     */
    private int pageSize = columns * rows - 1;

    public EmojiPagerAdapter(Context context, boolean plainText, EmojiClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.plainText = plainText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        RecyclerView rv;
        if (convertView == null) {
            rv = new RecyclerView(context);
            GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
            rv.setLayoutManager(layoutManager);
        } else {
            rv = (RecyclerView) convertView;
            // A page made before setGridSize may have another column count.
            ((GridLayoutManager) rv.getLayoutManager()).setSpanCount(columns);
        }

        // A fresh adapter is made on every bind. Passing columns as the backspace position puts
        // the backspace at the end of the first row.
        EmojiAdapter adapter = new EmojiAdapter(context, getEmojisForPage(position), plainText, columns, listener);
        rv.setAdapter(adapter);
        return rv;
    }

    private Emojicon[] getEmojisForPage(int page) {
        // Page p covers indices pageSize * p up to pageSize * (p + 1), clamped to the array end.
        // With pageSize 23, page 1 copies indices 23 to 45, and the last page may be shorter.
        int startIndex = pageSize * page;
        int lastIndex = Math.min(pageSize * (page + 1), People.DATA.length);
        Emojicon[] emojis = new Emojicon[lastIndex - startIndex];
        System.arraycopy(People.DATA, startIndex, emojis, 0, lastIndex - startIndex);

        return emojis;
    }

    @Override
    public int getCount() {
        int length = People.DATA.length;
        // Ceiling division: 50 emoji with pageSize 23 gives 2 full pages plus 1 partial page, 3 in
        // all.
        return length % pageSize == 0 ? length / pageSize : length / pageSize + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged in
        // setGridSize rebuilds pages with the new grid.
        return POSITION_NONE;
    }

    public void setGridSize(int columns, int rows) {
        // Nothing happens when the size is unchanged, which avoids a rebuild of every page.
        if (columns != this.columns || rows != this.rows) {
            this.columns = columns;
            this.rows = rows;
            pageSize = columns * rows - 1;
            notifyDataSetChanged();
        }
    }
}
