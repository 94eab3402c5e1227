/*
 * Binds the four view fields of MyCollectChargerPointFragment from a view source and clears them
 * again; bind runs once the fragment's view exists and unbind when that view is torn down.
 */
package com.torsanor.app.ui.my.collect;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCollectChargerPointFragment$$ViewBinder<T extends MyCollectChargerPointFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with this description in its message when the id is absent from
        // the source; castView then casts the found view to the type of the field it is assigned
        // to.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.cancel_collect, "field 'mCancelCollect'");
        target.mCancelCollect = finder.castView(view, R.id.cancel_collect, "field 'mCancelCollect'");
        // The button row is bound so that edit mode can show or hide the delete button as a group.
        view = finder.findRequiredView(source, R.id.ll_btns, "field 'mLlBtns'");
        target.mLlBtns = finder.castView(view, R.id.ll_btns, "field 'mLlBtns'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to a destroyed view hierarchy while
        // the fragment instance itself can live on.
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mCancelCollect = null;
        target.mLlBtns = null;
    }
}
