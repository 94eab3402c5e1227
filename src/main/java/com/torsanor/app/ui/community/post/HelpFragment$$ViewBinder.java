/*
 * Looks up the four views of a HelpFragment layout by id and assigns them to its fields, then
 * nulls the same fields on unbind. A missing id or a view of the wrong type stops binding with an
 * exception whose message names the field.
 */
package com.torsanor.app.ui.community.post;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the 4 @Bind fields of HelpFragment; every id is required.
 */
public class HelpFragment$$ViewBinder<T extends HelpFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.officials, "field 'mListOfficial'");
        target.mListOfficial = finder.castView(view, R.id.officials, "field 'mListOfficial'");
        // mDriverLayout is kept as a bare View, so no cast is needed for it.
        view = finder.findRequiredView(source, R.id.drivers_layout, "field 'mDriverLayout'");
        target.mDriverLayout = view;
        view = finder.findRequiredView(source, R.id.drivers, "field 'mListDriver'");
        target.mListDriver = finder.castView(view, R.id.drivers, "field 'mListDriver'");
        view = finder.findRequiredView(source, R.id.tv_post_help_subtitle, "field 'mTvSubtitle'");
        target.mTvSubtitle = finder.castView(view, R.id.tv_post_help_subtitle, "field 'mTvSubtitle'");
    }

    @Override
    public void unbind(T target) {
        target.mListOfficial = null;
        target.mDriverLayout = null;
        target.mListDriver = null;
        target.mTvSubtitle = null;
    }
}
