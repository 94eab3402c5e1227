/*
 * Attaches the district fragment's RecyclerView from the list id during bind and sets the field
 * back to null during unbind.
 */
package com.torsanor.app.ui.service.share.collect;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PlugCollectDistrictFragment$$ViewBinder<T extends PlugCollectDistrictFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
