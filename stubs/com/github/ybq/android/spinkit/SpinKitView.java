package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for Android-SpinKit's loading view (served only from JitPack, not by Maven Central).
 * The app only shows and hides it (the spot panel's loading state), so an indeterminate
 * ProgressBar stands in for the animated spinner.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    /**
     * SpinKit_Style and SpinKit_Color attributes are ignored here; SpinKit draws its spinner from
     * them.
     */
    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
