/*
 * Binds the reset-password fragment's view fields to the views in its source layout and later
 * clears them. bind looks up each id as a required view and casts it to the field's declared type.
 * It also gives the submit button and the background container debounced click listeners, and both
 * forward to the fragment's single onClick handler. unbind nulls every field that bind set.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class ForgotResetPasswordFragment$$ViewBinder<T extends ForgotResetPasswordFragment> implements ButterKnife.ViewBinder<T> {

    // Every lookup is required, so a layout missing any of these ids fails here instead of leaving
    // a null field. The description string names the field in that failure.
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
        target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
        view = finder.findRequiredView(source, R.id.password_del, "field 'mPasswordDel'");
        target.mPasswordDel = finder.castView(view, R.id.password_del, "field 'mPasswordDel'");
        view = finder.findRequiredView(source, R.id.repassword, "field 'mRepassword'");
        target.mRepassword = finder.castView(view, R.id.repassword, "field 'mRepassword'");
        view = finder.findRequiredView(source, R.id.repassword_del, "field 'mRepasswordDel'");
        target.mRepasswordDel = finder.castView(view, R.id.repassword_del, "field 'mRepasswordDel'");
        view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
        // The debouncing listener ignores a repeat click that arrives before the first one is
        // handled, so a quick double tap on submit reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The dividers are stored with no cast because their fields are plain View.
        view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
        target.mDivider1 = view;
        view = finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
        target.mDivider2 = view;
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
        view = finder.findRequiredView(source, R.id.bg_set_password_view, "field 'mBgSetPasswordView' and method 'onClick'");
        target.mBgSetPasswordView = finder.castView(view, R.id.bg_set_password_view, "field 'mBgSetPasswordView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    // Clears the same nine fields that bind assigned. The click listeners set on the views are not
    // removed here.
    @Override
    public void unbind(T target) {
        target.mPassword = null;
        target.mPasswordDel = null;
        target.mRepassword = null;
        target.mRepasswordDel = null;
        target.mSubmit = null;
        target.mDivider1 = null;
        target.mDivider2 = null;
        target.mContentLayout = null;
        target.mBgSetPasswordView = null;
    }
}
