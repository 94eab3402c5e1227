/*
 * Adds ButterKnife binding and pull-to-refresh to BaseFragment. onViewCreated binds the content
 * view. setupRefresh finds the refresh layout and connects it to the abstract refresh, and
 * setRefreshing drives its indicator. onDestroyView unbinds and drops the layout, so no field
 * keeps the old views. setupRefresh finds nothing unless the content view already exists when it
 * is called.
 */
package com.torsanor.app.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;

import butterknife.ButterKnife;

/**
 * A page whose content comes from requests it subscribes to (see NetListFragment): the content is
 * bound with ButterKnife once created, a pull on its R.id.srl_refresh layout reloads it through
 * refresh(), and the error and empty views get click listeners (usually: reload). The requests
 * are kept through addSubscription and cancelled when the page is destroyed.
 */
public abstract class SubscriptionFragment extends BaseFragment {

    /**
     * Set only by setupRefresh. It is null when there is no content or no refresh layout, and
     * setRefreshing then does nothing.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Loads the page again from its first page.
     */
    public abstract void refresh();

    /**
     * Whether the list loads further pages when scrolled to its bottom.
     */
    protected boolean isPagingEnabled() {
        // Subclasses override this to turn off loading further pages.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment without a content view binds nothing.
        if (getContentView() != null) {
            ButterKnife.bind(this, getContentView());
        }
    }

    @Override
    public void onDestroyView() {
        // The view fields and the layout are released before the base teardown, so none of them
        // outlive the view.
        ButterKnife.unbind(this);
        refreshLayout = null;
        super.onDestroyView();
    }

    /**
     * Makes a pull on the content's R.id.srl_refresh layout call refresh(). A content without one
     * is left as it is.
     */
    protected void setupRefresh() {
        View content = getContentView();
        // The cast throws if the view with this id is not a SwipeRefreshLayout.
        refreshLayout = content == null ? null : (SwipeRefreshLayout) content.findViewById(R.id.srl_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }

    /**
     * Ends the pull-to-refresh indicator, once a refresh has its answer.
     */
    protected void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void setErrorListener(View.OnClickListener listener) {
        // Passes straight to BaseFragment's own setter.
        setOnErrorClickListener(listener);
    }

    public void setEmptyListener(View.OnClickListener listener) {
        setOnEmptyClickListener(listener);
    }
}
