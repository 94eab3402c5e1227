/*
 * Wires BasePlugsListFragment's eight view fields to views in the inflated layout and clears them
 * again. bind looks up each id in source with findRequiredView, which throws if the view is
 * absent, and castView casts it to the field's type. The quoted field names are used only in those
 * error messages. unbind sets every field back to null, so the fragment does not hold views after
 * its view is torn down.
 */
package com.torsanor.app.ui.charging.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.FilterLayout;

public class BasePlugsListFragment$$ViewBinder<T extends BasePlugsListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mList = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
                R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mFilterLayout = (FilterLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.filter_layout, "field 'mFilterLayout'"), R.id.filter_layout, "field 'mFilterLayout'");
        target.mStatusStub = (ViewStub) finder.castView((View) finder.findRequiredView(source,
                R.id.status_stub, "field 'mStatusStub'"), R.id.status_stub, "field 'mStatusStub'");
        target.mScanStub = (ViewStub) finder.castView((View) finder.findRequiredView(source,
                R.id.scan_stub, "field 'mScanStub'"), R.id.scan_stub, "field 'mScanStub'");
        target.mFilterContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.filter_container, "field 'mFilterContainer'"), R.id.filter_container, "field 'mFilterContainer'");
        target.mListContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.list_container, "field 'mListContainer'"), R.id.list_container, "field 'mListContainer'");
        target.mLoadingLayout = (ViewStub) finder.castView((View) finder.findRequiredView(source,
                R.id.loading_layout, "field 'mLoadingLayout'"), R.id.loading_layout, "field 'mLoadingLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mList = null;
        target.mRefreshLayout = null;
        target.mFilterLayout = null;
        target.mStatusStub = null;
        target.mScanStub = null;
        target.mFilterContainer = null;
        target.mListContainer = null;
        target.mLoadingLayout = null;
    }
}
