package com.torsanor.app.ui.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Appends one footer row after the wrapped adapter's items; with no items the footer is position
 * 0.
 */
class LoadMoreAdapter extends RecyclerView.a_2 {

    private final RecyclerView.a_2 wrappedAdapter;

    private LoadMoreView loadMoreView;

    LoadMoreAdapter(RecyclerView.a_2 wrappedAdapter, LoadMoreView loadMoreView) {
        this.wrappedAdapter = wrappedAdapter;
        this.loadMoreView = loadMoreView;
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int viewType) {
        // 1000000: footer view type
        if (viewType == 1000000) {
            return new FooterViewHolder(parent, loadMoreView);
        }
        return wrappedAdapter.a(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        // The wrapped adapter is never asked to bind the footer; wrapped view types equal to
        // 1000000 are skipped too.
        if (a(position) != 1000000)
            wrappedAdapter.a(holder, position);
    }

    @Override
    public int a(int position) {
        // The last position is always the footer, so 5 wrapped items give a count of 6 and footer
        // position 5.
        if (position == a() - 1) {
            return 1000000;
        }
        return wrappedAdapter.a(position);
    }

    @Override
    public int a() {
        return 1 + wrappedAdapter.a();
    }

    /**
     * These hooks forward every holder, footer holders included, to the wrapped adapter.
     */
    @Override
    public void c(RecyclerView.w holder) {
        super.c(holder);
        wrappedAdapter.c(holder);
    }

    @Override
    public void d(RecyclerView.w holder) {
        super.d(holder);
        wrappedAdapter.d(holder);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        wrappedAdapter.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        wrappedAdapter.b(recyclerView);
    }

    @Override
    public boolean b(RecyclerView.w holder) {
        return wrappedAdapter.b(holder);
    }

    @Override
    public void a(RecyclerView.w holder) {
        super.a(holder);
        wrappedAdapter.a(holder);
    }

    private class FooterViewHolder extends RecyclerView.w {

        public FooterViewHolder(ViewGroup parent, LoadMoreView loadMoreView) {
            super(loadMoreView.createView(parent));
            a.setVisibility(View.GONE);
        }
    }
}
