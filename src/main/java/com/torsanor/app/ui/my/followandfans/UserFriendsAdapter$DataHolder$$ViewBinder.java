/*
 * Binds the seven views of a friend-list row into a DataHolder by resource id, and clears them
 * again on unbind. bind finds each view with findRequiredView and casts it to the field's type
 * with castView. The two follow controls are the exception: they are plain View fields and take
 * the found view directly. unbind nulls the same seven fields.
 */
package com.torsanor.app.ui.my.followandfans;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserFriendsAdapter$DataHolder$$ViewBinder<T extends UserFriendsAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.user_item_id, "field 'mItemLayout'");
        target.mItemLayout = finder.castView(view, R.id.user_item_id, "field 'mItemLayout'");
        view = (View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        // mAddFollow and mFollowed are declared as View, so the found view is assigned without
        // castView.
        view = (View) finder.findRequiredView(source, R.id.add_follow, "field 'mAddFollow'");
        target.mAddFollow = view;
        view = (View) finder.findRequiredView(source, R.id.followed, "field 'mFollowed'");
        target.mFollowed = view;
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
        target.mUserCertifyIcon = finder.castView(view, R.id.user_certify_icon, "field 'mUserCertifyIcon'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row's views, so bind must run
        // again before these fields are used.
        target.mItemLayout = null;
        target.mIcon = null;
        target.mName = null;
        target.mAddFollow = null;
        target.mFollowed = null;
        target.progressBar = null;
        target.mUserCertifyIcon = null;
    }
}
