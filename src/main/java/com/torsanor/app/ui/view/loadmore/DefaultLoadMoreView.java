/*
 * Default footer for the load-more list: it inflates a one-text layout and changes its message and
 * visibility for the loading, complete and error states. createView must run before any show
 * method, because each show method reads the binding that createView stores.
 */
package com.torsanor.app.ui.view.loadmore;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsanor.app.R;
import com.torsanor.app.databinding.ItemLoadMoreDataBinding;

public class DefaultLoadMoreView implements LoadMoreView {

    /**
     * Null until createView runs, and then refers to the most recently inflated footer.
     */
    private ItemLoadMoreDataBinding binding;

    @Override
    public View createView(ViewGroup parent) {
        binding = (ItemLoadMoreDataBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_load_more_data, parent, false);
        return binding.getRoot();
    }

    @Override
    public void showLoading() {
        getBinding().tvLoadMore.setText(R.string.loading_more_data);
        getBinding().getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void showComplete(boolean complete) {
        if (complete) {
            getBinding().tvLoadMore.setText(R.string.load_more_data_complete);
            getBinding().getRoot().setVisibility(View.VISIBLE);
        } else {
            // When complete is false the footer is hidden instead of being given a message.
            getBinding().getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Throwable e) {
        getBinding().tvLoadMore.setText(R.string.load_more_data_failed);
        getBinding().getRoot().setVisibility(View.VISIBLE);
    }

    public ItemLoadMoreDataBinding getBinding() {
        return binding;
    }
}
