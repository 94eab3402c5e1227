/*
 * Connects a DataHolder's rawCommentText field to the raw_comment_text view in its item layout,
 * and clears the field again on unbind.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class RawCommentListAdapter$DataHolder$$ViewBinder<T extends com.torsanor.app.ui.charging.panel.comment.RawCommentListAdapter.DataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the layout has no raw_comment_text, so a missing view fails
        // at bind time.
        view = finder.findRequiredView(source, R.id.raw_comment_text, "field 'rawCommentText'");
        target.rawCommentText = (TextView) finder.castView(view, R.id.raw_comment_text, "field 'rawCommentText'");
    }

    @Override
    public void unbind(T target) {
        target.rawCommentText = null;
    }
}
