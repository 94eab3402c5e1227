/*
 * Binds the refresh layout and the list of PostSearchAddressFragment to their views by id in bind,
 * and clears both fields in unbind.
 */
package com.torsanor.app.ui.community.post;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PostSearchAddressFragment$$ViewBinder<T extends PostSearchAddressFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        // findRequiredView needs each id to be present in the source view; the field description
        // is passed for its failure message.
        target.mRefreshLayout =
            finder.castView((View)finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"),
                R.id.refresh_layout,
                "field 'mRefreshLayout'");
        target.mList =
            finder.castView((View)finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
    }

    @Override
    public void unbind(T target)
    {
        target.mRefreshLayout = null;
        target.mList = null;
    }
}
