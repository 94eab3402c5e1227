/*
 * Ties loadData to two events: view creation in initView, and the user-visible hint turning true.
 * loadData runs the first time both hold for the current view. loadedForView is reset with each
 * new view, so a recreated view loads again.
 */
package com.torsanor.app.ui;

import android.view.View;

/**
 * A status page that loads its data only once it is shown: in a pager, a page that is created but
 * not yet visible waits until the user turns to it. loadData() runs once for each view the page
 * creates (on the view's first showing); the subclass keeps whatever should survive a new view.
 *
 * @param <P> the presenter type
 */
public abstract class LazyLoadFragment<P extends BasePresenter> extends BaseStatusFragment<P> {

    /**
     * The page's content view, set from initView until the view is destroyed.
     */
    protected View rootView;
    /**
     * True once loadData has run for the current rootView; reset in initView.
     */
    private boolean loadedForView;

    /**
     * Loads (or rebuilds from what is kept) the page's data into its current view.
     */
    protected abstract void loadData();

    @Override
    protected void initView(View view) {
        rootView = view;
        loadedForView = false;
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfShown();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so a visible hint that arrives after the view is gone loads nothing.
        rootView = null;
        super.onDestroyView();
    }

    private void loadIfShown() {
        // Works in either order. A hint set before the view exists loads in initView, and a view
        // created while hidden loads when the hint turns true.
        if (rootView != null && getUserVisibleHint() && !loadedForView) {
            loadedForView = true;
            loadData();
        }
    }
}
