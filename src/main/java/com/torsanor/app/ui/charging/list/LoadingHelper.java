/*
 * Switches a list screen between its content and a loading overlay that has a loading state and a
 * failure state with a reload button. All animations are built once in the constructor and reused
 * on each switch. showLoading shows the overlay without animation and resets the icon to its small
 * height. showFailure fades the loading views out, fades and slides the failure views in, and
 * grows the icon. showContent cross-fades back to the content. The reload button starts a new load
 * on the owning fragment, whose result is expected to call showContent or showFailure.
 */
package com.torsanor.app.ui.charging.list;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.ui.view.LoadingView;
import com.obvezo.appbase.animation.HeightAnimation;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.utils.FileUtils;

public class LoadingHelper {

    @Bind(R.id.loading_bg) ImageView mLoadingBg;
    @Bind(R.id.loading_view) LoadingView mLoadingView;
    @Bind(R.id.failure_bg) ImageView mFailureBg;
    @Bind(R.id.icon_shadow) ImageView mIconShadow;
    @Bind(R.id.icon) ImageView mIcon;
    @Bind(R.id.failure_text) TextView mFailureText;
    @Bind(R.id.reload) TextView mReload;
    @Bind(R.id.loading_container) PercentRelativeLayout mLoadingContainer;

    private final BasePlugsListFragment fragment;

    private View loadingRoot;
    private View contentView;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private AnimationSet failureAnimation;
    private Animation iconAnimation;
    private int iconHeight;

    public LoadingHelper(BasePlugsListFragment fragment, View contentView, View loadingRoot) {
        this.fragment = fragment;
        // Binding must come before the animations below, because HeightAnimation takes mIcon,
        // which is null until bound.
        ButterKnife.bind(this, loadingRoot);
        this.contentView = contentView;
        this.loadingRoot = loadingRoot;

        Context context = loadingRoot.getContext();

        fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(400);

        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setDuration(400);

        // The icon grows from 54 dp to 94 dp in 400 ms on failure; iconHeight is kept so
        // showLoading can restore the small size.
        iconHeight = FileUtils.dpToPx(context, 54.0F);
        int targetIconHeight = FileUtils.dpToPx(context, 94.0F);
        iconAnimation = new HeightAnimation(mIcon, iconHeight, targetIconHeight);
        iconAnimation.setDuration(400);

        // The set shares one interpolator across its children. Only the slide gets an explicit 400
        // ms duration; the fade-in keeps its resource duration.
        failureAnimation = new AnimationSet(true);
        failureAnimation.addAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

        // Starts the failure background 48 dp to the left and slides it to its laid-out position.
        Animation translate = new TranslateAnimation(FileUtils.dpToPx(context, -48.0F), 0, 0, 0);
        translate.setDuration(400);
        failureAnimation.addAnimation(translate);
    }

    @OnClick(R.id.reload) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                fragment.loadData(LoadType.New);
                break;
        }
    }

    /**
     * Switches without animation. clearAnimation plus the height reset undo the grown icon left by
     * a previous showFailure.
     */
    public void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingRoot.setVisibility(View.VISIBLE);
        mLoadingBg.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mFailureBg.setVisibility(View.GONE);
        mIconShadow.setVisibility(View.GONE);
        mFailureText.setVisibility(View.GONE);
        mReload.setVisibility(View.GONE);

        mIcon.clearAnimation();
        mIcon.getLayoutParams().height = iconHeight;
        mIcon.requestLayout();
    }

    public void showFailure() {
        contentView.setVisibility(View.GONE);

        loadingRoot.setVisibility(View.VISIBLE);

        // Each animation starts before the visibility change, so the fade plays while the view
        // goes away or appears.
        mLoadingBg.startAnimation(fadeOutAnimation);
        mLoadingBg.setVisibility(View.GONE);
        mLoadingView.startAnimation(fadeOutAnimation);
        mLoadingView.setVisibility(View.GONE);
        mFailureBg.startAnimation(failureAnimation);
        mFailureBg.setVisibility(View.VISIBLE);
        mIconShadow.startAnimation(fadeInAnimation);
        mIconShadow.setVisibility(View.VISIBLE);
        mFailureText.startAnimation(fadeInAnimation);
        mFailureText.setVisibility(View.VISIBLE);
        mReload.startAnimation(fadeInAnimation);
        mReload.setVisibility(View.VISIBLE);

        // The icon stays visible and only changes height, from 54 dp to 94 dp.
        mIcon.startAnimation(iconAnimation);

    }

    /**
     * Content fades in while the overlay fades out and is hidden.
     */
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);

        contentView.startAnimation(fadeInAnimation);
        loadingRoot.startAnimation(fadeOutAnimation);
        loadingRoot.setVisibility(View.GONE);
    }

}
