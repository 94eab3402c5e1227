/*
 * Binds VerifyRecordFragment's list and submit views by id and routes the submit view's clicks to
 * the fragment's onClick. The routing uses a DebouncingOnClickListener, which drops repeat clicks
 * that arrive in quick succession. unbind clears both fields but leaves the click listener on the
 * view.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class VerifyRecordFragment$$ViewBinder<T extends VerifyRecordFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
        view = finder.findRequiredView(source, R.id.submit_verify, "field 'mSubmitVerify' and method 'onClick'");
        target.mSubmitVerify = finder.castView(view, R.id.submit_verify, "field 'mSubmitVerify'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.mList = null;
        target.mSubmitVerify = null;
    }
}
