/*
 * Connects SetLoginPasswordFragment's annotated fields and click handler to its inflated views.
 * bind looks up each id in source and fails if a required view is absent. It casts the view into
 * the matching field and routes clicks on sure, protocol and bg_view to the fragment's single
 * onClick, which switches on the view id. unbind later clears the fields it filled.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class SetLoginPasswordFragment$$ViewBinder<T extends SetLoginPasswordFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
        target.mSetPassword = finder.castView((View) finder.findRequiredView(source, R.id.set_password, "field 'mSetPassword'"), R.id.set_password, "field 'mSetPassword'");
        target.mSetPasswordDel = finder.castView((View) finder.findRequiredView(source, R.id.set_password_del, "field 'mSetPasswordDel'"), R.id.set_password_del, "field 'mSetPasswordDel'");
        target.mSetPasswordAgain = finder.castView((View) finder.findRequiredView(source, R.id.set_password_again, "field 'mSetPasswordAgain'"), R.id.set_password_again, "field 'mSetPasswordAgain'");
        target.mSetPasswordAgainDel = finder.castView((View) finder.findRequiredView(source, R.id.set_password_again_del, "field 'mSetPasswordAgainDel'"), R.id.set_password_again_del, "field 'mSetPasswordAgainDel'");
        target.mContent = finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'mContent'"), R.id.content, "field 'mContent'");
        // One View local is reused for each clickable id, so a single lookup serves both the field
        // cast and the listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'onClick'");
        target.mSure = finder.castView(view, R.id.sure, "field 'mSure'");
        // DebouncingOnClickListener drops a click that arrives before the re-enable posted by its
        // previous click has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.protocol, "field 'mProtocol' and method 'onClick'");
        target.mProtocol = finder.castView(view, R.id.protocol, "field 'mProtocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bg_view gets a listener but no field, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.bg_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls every bound field. The listeners set in bind stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.mTitle = null;
        target.mSetPassword = null;
        target.mSetPasswordDel = null;
        target.mSetPasswordAgain = null;
        target.mSetPasswordAgainDel = null;
        target.mContent = null;
        target.mSure = null;
        target.mProtocol = null;
    }
}
