/*
 * Fills the five view fields of RecommendFriendListAdapter.DataHolder from a row layout and clears
 * them on unbind. DataHolder's constructor triggers this through ButterKnife.bind.
 */
package com.torsanor.app.ui.my.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class RecommendFriendListAdapter$DataHolder$$ViewBinder<T extends RecommendFriendListAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the id is missing from the row layout;
        // castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
        target.mUserCertifyIcon = finder.castView(view, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
        // The eid view is bound to mDescription.
        view = finder.findRequiredView(source, R.id.eid, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.eid, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
        // mMessage is a plain View, so no cast is needed.
        target.mMessage = view;
    }

    @Override
    public void unbind(T target) {
        target.mIcon = null;
        target.mName = null;
        target.mUserCertifyIcon = null;
        target.mDescription = null;
        target.mMessage = null;
    }
}
