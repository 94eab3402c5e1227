/*
 * Binds LoadingHelper's eight view fields to the loading overlay and clears them on unbind. Each
 * view is looked up with findRequiredView, which throws if the id is missing, and cast with
 * castView to the field's type. The reload view also gets a DebouncingOnClickListener that
 * forwards to the target's onClick, so rapid repeat taps are dropped and cannot start several
 * reloads. unbind sets each field back to null but leaves the click listener on the view.
 */
package com.torsanor.app.ui.charging.list;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.LoadingView;

public class LoadingHelper$$ViewBinder<T extends LoadingHelper> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mLoadingBg = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.loading_bg, "field 'mLoadingBg'"), R.id.loading_bg, "field 'mLoadingBg'");
        target.mLoadingView = (LoadingView) finder.castView((View) finder.findRequiredView(source,
                R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
        target.mFailureBg = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.failure_bg, "field 'mFailureBg'"), R.id.failure_bg, "field 'mFailureBg'");
        target.mIconShadow = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.icon_shadow, "field 'mIconShadow'"), R.id.icon_shadow, "field 'mIconShadow'");
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mFailureText = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.failure_text, "field 'mFailureText'"), R.id.failure_text, "field 'mFailureText'");
        // The reload view is looked up once and used both for the field and for the click
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.reload, "field 'mReload' and method 'onClick'");
        target.mReload = (TextView) finder.castView(view, R.id.reload, "field 'mReload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLoadingContainer = (PercentRelativeLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.loading_container, "field 'mLoadingContainer'"), R.id.loading_container, "field 'mLoadingContainer'");
    }

    @Override
    public void unbind(T target) {
        target.mLoadingBg = null;
        target.mLoadingView = null;
        target.mFailureBg = null;
        target.mIconShadow = null;
        target.mIcon = null;
        target.mFailureText = null;
        target.mReload = null;
        target.mLoadingContainer = null;
    }
}
