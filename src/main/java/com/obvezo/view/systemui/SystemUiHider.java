/*
 * Turns two option bits into two sets of system UI flags for the activity's decor view. showFlags
 * keep only the stable full-screen layout, and hideFlags add the hiding bits. setup applies
 * showFlags and starts listening, and toggle switches between the two sets. setVisible calls the
 * listener only when the state flips, whether the change came from this object or from the system.
 */
package com.obvezo.view.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system bars of an activity, e.g. for a full-screen image, and tells a
 * listener when they come and go, whether by toggle() or by the user revealing them.
 */
public class SystemUiHider {
    /**
     * Flag bits of getInstance: hide the status bar; hide the navigation bar too (includes the
     * status bar bit).
     */
    private static final int FLAG_FULLSCREEN = 0x2;
    /**
     * This value contains the status bar bit, so the mask test in the constructor passes only when
     * both bits are set. 6 hides both bars, 2 hides only the status bar, and 4 alone hides neither
     * and sets low profile only.
     */
    private static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    private final Activity activity;
    private final int showFlags;
    private final int hideFlags;
    /**
     * The bits whose presence means the bars are hidden.
     */
    private final int testFlags;
    /**
     * Starts true, matching the showFlags that setup applies.
     */
    private boolean visible = true;
    private OnVisibilityChangeListener onVisibilityChangeListener;

    private SystemUiHider(Activity activity, int flags) {
        this.activity = activity;
        // The content is laid out as if the bars were hidden at all times, so it does not jump
        // when they go.
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Low profile is always part of the test, so the bars count as hidden while any of the
        // hiding bits stays set.
        int test = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) == FLAG_FULLSCREEN) {
            hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            test |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            layoutFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            test |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        showFlags = layoutFlags;
        hideFlags = layoutFlags | hide;
        testFlags = test;
    }

    /**
     * @param flags 2 hides the status bar, 6 the status and navigation bars
     */
    public static SystemUiHider getInstance(Activity activity, int flags) {
        return new SystemUiHider(activity, flags);
    }

    /**
     * Starts following the bars; call once the activity has its window.
     */
    public void setup() {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(showFlags);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // When the user brings the bars back, the system clears the hiding bits and the
                // listener learns of it. The change caused by hide or show also arrives here, but
                // setVisible ignores it because the state is unchanged.
                setVisible((vis & testFlags) == 0);
            }
        });
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    private void hide() {
        activity.getWindow().getDecorView().setSystemUiVisibility(hideFlags);
        setVisible(false);
    }

    private void show() {
        activity.getWindow().getDecorView().setSystemUiVisibility(showFlags);
        setVisible(true);
    }

    private void setVisible(boolean visible) {
        // Comparing first keeps the listener from hearing the same state twice.
        if (this.visible != visible) {
            this.visible = visible;
            if (onVisibilityChangeListener != null) {
                onVisibilityChangeListener.onVisibilityChange(visible);
            }
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    public interface OnVisibilityChangeListener {
        /**
         * @param visible true when the system bars have just come back
         */
        void onVisibilityChange(boolean visible);
    }
}
