/*
 * A PagerAdapter that keeps the views of removed pages on a stack and offers the most recently
 * removed one to getView when a new page is made. destroyItem fills the stack and instantiateItem
 * empties it, and each page's key object is its view itself.
 */
package com.obvezo.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A PagerAdapter that hands the views of pages which left the pager back to getView, as a
 * ListView adapter's convertView, so paging does not inflate a new view each time.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final Deque<View> recycledViews = new ArrayDeque<>();

    /**
     * @param convertView a view of an earlier page to reuse, or null to make a new one
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when no spare view is left, and getView must then build a new one.
        View view = getView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
