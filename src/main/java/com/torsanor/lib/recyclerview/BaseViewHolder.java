/*
 * View holder that caches child view lookups by ID and offers chainable setters that fill those
 * views in, each returning the holder itself.
 */
package com.torsanor.lib.recyclerview;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View rootView;

    /**
     * Child views by ID. A stored null reads as absent, so a missing ID is searched again on every
     * call.
     */
    private final SparseArray<View> views;

    protected BaseViewHolder(View rootView) {
        super(rootView);
        this.views = new SparseArray<>();
        this.rootView = rootView;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnChildClickListener(int viewId, final BaseRecyclerAdapter.ChildClickListener clickListener) {
        View v = findView(viewId);
        // The listener remembers this holder, so reusing one listener across holders makes every
        // click report the last holder's position.
        clickListener.setHolder(this);
        v.setOnClickListener(clickListener);
        return this;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: the caller's target type decides it, and a mismatch throws
        // ClassCastException at the assignment.
        return (T) view;
    }

}
