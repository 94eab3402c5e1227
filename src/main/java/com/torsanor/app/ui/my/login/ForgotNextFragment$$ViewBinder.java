/*
 * Wires the fragment's layout views into its fields and sends clicks on four of them to its single
 * OnClick handler. bind looks up each required view by id in the source, casts it to the field's
 * type and assigns it. It attaches a debouncing click listener to area, verification_code, finish
 * and bg_view, and each one forwards the clicked view to target.OnClick. unbind sets every field
 * back to null so the fragment keeps no view references after teardown; it does not remove the
 * click listeners.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ForgotNextFragment$$ViewBinder<T extends ForgotNextFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and the handler method because this view
        // fills mArea and also gets a click listener; ButterKnife uses it in the error it raises
        // when the id is missing from the layout.
        view = (View) finder.findRequiredView(source, R.id.area, "field 'mArea' and method 'OnClick'");
        target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores a rapid repeat tap, so a double tap on a button
            // does not run OnClick twice.
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Fields declared as plain View need no castView, so the result of the required lookup is
        // assigned directly.
        target.mDivider = (View) finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mUserphone = finder.castView((View) finder.findRequiredView(source, R.id.userphone, "field 'mUserphone'"), R.id.userphone, "field 'mUserphone'");
        target.mUsernameDel = finder.castView((View) finder.findRequiredView(source, R.id.username_del, "field 'mUsernameDel'"), R.id.username_del, "field 'mUsernameDel'");
        target.mPhoneLayout = finder.castView((View) finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'"), R.id.phone_layout, "field 'mPhoneLayout'");
        target.mUserVerificationCodeEdit = finder.castView((View) finder.findRequiredView(source, R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'"), R.id.user_verification_code_edit, "field 'mUserVerificationCodeEdit'");
        target.mVerificationCodeDel = finder.castView((View) finder.findRequiredView(source, R.id.verification_code_del, "field 'mVerificationCodeDel'"), R.id.verification_code_del, "field 'mVerificationCodeDel'");
        view = (View) finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode' and method 'OnClick'");
        target.mVerificationCode = finder.castView(view, R.id.verification_code, "field 'mVerificationCode'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mVerificationLayout = finder.castView((View) finder.findRequiredView(source, R.id.verification_layout, "field 'mVerificationLayout'"), R.id.verification_layout, "field 'mVerificationLayout'");
        view = (View) finder.findRequiredView(source, R.id.finish, "field 'mFinish' and method 'OnClick'");
        target.mFinish = finder.castView(view, R.id.finish, "field 'mFinish'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mDivider1 = (View) finder.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
        target.mDivider2 = (View) finder.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
        ((View) finder.findRequiredView(source, R.id.bg_view, "method 'OnClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // bg_view is bound only for its click, so it has no field and unbind has nothing to
            // clear for it.
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mArea = null;
        target.mDivider = null;
        target.mUserphone = null;
        target.mUsernameDel = null;
        target.mPhoneLayout = null;
        target.mUserVerificationCodeEdit = null;
        target.mVerificationCodeDel = null;
        target.mVerificationCode = null;
        target.mVerificationLayout = null;
        target.mFinish = null;
        target.mDivider1 = null;
        target.mDivider2 = null;
    }
}
