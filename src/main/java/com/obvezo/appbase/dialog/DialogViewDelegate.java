/*
 * A DialogPlus content holder that either inflates a layout or reuses a given view. It skips the
 * header, footer and background, so only the content view is shown. Key events on that view go to
 * the listener DialogPlus supplies.
 */
package com.obvezo.appbase.dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.Holder;

class DialogViewDelegate implements Holder {
    /**
     * -1 means no layout, so getView uses the given view.
     */
    private int layoutId = -1;
    private View view;
    private View.OnKeyListener keyListener;

    public DialogViewDelegate(int layoutId) {
        this.layoutId = layoutId;
    }

    public DialogViewDelegate(View view) {
        this.view = view;
    }

    @Override
    public void addHeader(View view) {

    }

    @Override
    public void addFooter(View view) {

    }

    @Override
    public void setBackgroundResource(int colorResource) {
        // Ignored on purpose: the content keeps the background its own layout gives it, where
        // DialogPlus's default white would cover a transparent or rounded layout.
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // A layout is inflated afresh on each call. A given view is detached from any earlier
        // parent, since a View with a parent cannot be added again and addView would throw.
        if (layoutId != -1) {
            view = inflater.inflate(layoutId, container, false);
        } else {
            ViewGroup currParent = (ViewGroup) view.getParent();
            if (currParent != null) {
                currParent.removeView(view);
            }
        }
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key event that arrives before DialogPlus has set its listener throws here.
                if (keyListener == null) {
                    throw new NullPointerException("keyListener should not be null");
                }
                return keyListener.onKey(v, keyCode, event);
            }
        });
        return view;
    }

    @Override
    public View getInflatedView() {
        return view;
    }

    @Override
    public View getHeader() {
        return null;
    }

    @Override
    public View getFooter() {
        return null;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
