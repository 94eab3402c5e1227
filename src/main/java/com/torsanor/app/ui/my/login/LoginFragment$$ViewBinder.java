/*
 * Binds the login screen's layout views to the fields of a LoginFragment target and routes its
 * taps to the target's click handler, then releases the fields again. bind looks up each view id
 * in source through finder, which fails on any missing id. It casts each found view to the field's
 * type and stores it. The login, more, forget and register views all send taps to the single
 * target.onClick, which tells them apart by view id. unbind nulls the same eight fields, so it
 * belongs after bind, once the views are no longer in use.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class LoginFragment$$ViewBinder<T extends com.torsanor.app.ui.my.login.LoginFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string only appears in the failure message when the id is missing or
        // the cast does not fit.
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.smaill_icon, "field 'mSmallIcon'");
        target.mSmallIcon = finder.castView(view, R.id.smaill_icon, "field 'mSmallIcon'");
        view = finder.findRequiredView(source, R.id.nickname, "field 'mNickName'");
        target.mNickName = finder.castView(view, R.id.nickname, "field 'mNickName'");
        view = finder.findRequiredView(source, R.id.password, "field 'mPassEdit'");
        target.mPassEdit = finder.castView(view, R.id.password, "field 'mPassEdit'");
        view = finder.findRequiredView(source, R.id.password_layout, "field 'mPasswordLayout'");
        // mPasswordLayout and mDivider1 are declared as plain View, so the found view is stored
        // without a cast.
        target.mPasswordLayout = view;
        view = finder.findRequiredView(source, R.id.password_del, "field 'mPasswordDel'");
        target.mPasswordDel = finder.castView(view, R.id.password_del, "field 'mPasswordDel'");
        view = finder.findRequiredView(source, R.id.login, "field 'mLogin' and method 'onClick'");
        target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
        // The debouncing listener ignores a repeat tap that arrives in quick succession, so a
        // double tap on login does not start two login requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
        target.mDivider1 = view;
        // more, forget and register have no field; they are looked up only to attach the click
        // listener.
        view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.forget, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.register, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only field references are cleared here; the click listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.mIcon = null;
        target.mSmallIcon = null;
        target.mNickName = null;
        target.mPassEdit = null;
        target.mPasswordLayout = null;
        target.mPasswordDel = null;
        target.mLogin = null;
        target.mDivider1 = null;
    }
}
