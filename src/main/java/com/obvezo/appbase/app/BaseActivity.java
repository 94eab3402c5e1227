/*
 * Builds a bare FrameLayout as the content, adds the named fragment under a fixed tag on first
 * creation, and routes back presses and activity results to fragments before the activity's own
 * handling. Analytics is told about every resume and pause, and finish always ends with the
 * closing animation.
 */
package com.obvezo.appbase.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.obvezo.MainHandler;
import com.obvezo.appbase.R;
import com.obvezo.appbase.analytics.Analytics;

/**
 * The container activity. Started with the extra "fragment_name" (a fragment's class name) it
 * hosts that fragment, handing it the intent's extras as its arguments. A fragment that started
 * another screen for a result is recorded with setResultFragment, and the result is handed back
 * to it.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String FRAGMENT_NAME = "fragment_name";
    private static final String FRAGMENT_TAG = "base_activity_fragment";

    private Fragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
        if (fragmentName != null) {
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.base_activity_content);
            setContentView(content);
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                Fragment fragment = Fragment.instantiate(this, fragmentName, getIntent().getExtras());
                // commitNow makes getFragment find the fragment as soon as onCreate returns.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.base_activity_content, fragment, FRAGMENT_TAG)
                        .commitNow();
            }
        }
    }

    /**
     * For subclasses to call before super.onCreate: the window shows no title bar.
     */
    protected void onPreCreate() {
        // Window features must be requested before setContentView, which onCreate calls; hence it
        // must run before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The window animation when this screen closes.
     */
    protected void applyTransition() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only when called right after finish.
        applyTransition();
    }

    public MainHandler getHandler() {
        // Unlike AppFragment's per-page handler, this returns BaseApplication's static handler,
        // which every activity shares.
        return BaseApplication.getHandler();
    }

    /**
     * The hosted fragment, when this activity was started with "fragment_name".
     */
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    public void setResultFragment(Fragment fragment) {
        resultFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = resultFragment;
        // Cleared before delivery, so each recorded fragment gets at most one result; a fragment
        // that is no longer added falls back to the default dispatch.
        resultFragment = null;
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics is told before the superclass pauses, the mirror of onResume, where it runs
        // after.
        Analytics.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
