/*
 * Builds a dimmed full-window overlay in code, with an optional tip looked up by guide number and
 * a dismiss line, and adds it to the activity's decor view. with only builds the view. show checks
 * the shown flag in CacheStore and records it before attaching the view, and a tap anywhere
 * removes the view from its parent.
 */
package com.obvezo.view.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.CacheStore;
import com.obvezo.R;

/**
 * One-time guide over a page: the first time guide n is shown, the activity is dimmed and the
 * guide's tip (string resource base_guide_n) is written over it until the user taps anywhere.
 * Which guides were shown is remembered in CacheStore, so each appears only once per install.
 */
public class GuideView extends FrameLayout implements View.OnClickListener {
    private static final String KEY_PREFIX = "guide_shown_";
    /**
     * ARGB black at about 70% opacity.
     */
    private static final int DIM_COLOR = 0xB3000000;
    private static final float PADDING_DP = 32f;

    private final Activity activity;
    private final int guide;

    private GuideView(Activity activity, int guide) {
        super(activity);
        this.activity = activity;
        this.guide = guide;
        setBackgroundColor(DIM_COLOR);
        // Being clickable makes the overlay take every touch, so the page below cannot be used
        // while the guide shows.
        setClickable(true);
        setOnClickListener(this);
        // 32 dp in pixels; for example, 64 px at a density of 2.
        int padding = Math.round(PADDING_DP * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        // The tip is looked up by name at run time; getIdentifier returns 0 when no base_guide_n
        // string exists, and then only the dismiss line shows.
        int tipId = getResources().getIdentifier("base_guide_" + guide, "string", activity.getPackageName());
        if (tipId != 0) {
            TextView tip = new TextView(activity);
            tip.setTextColor(Color.WHITE);
            tip.setTextSize(16);
            tip.setGravity(Gravity.CENTER);
            tip.setText(tipId);
            content.addView(tip);
        }
        TextView dismiss = new TextView(activity);
        dismiss.setTextColor(Color.WHITE);
        dismiss.setGravity(Gravity.CENTER);
        dismiss.setPadding(0, padding / 2, 0, 0);
        dismiss.setText(R.string.base_guide_dismiss);
        content.addView(dismiss);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static GuideView with(Activity activity, int guide) {
        return new GuideView(activity, guide);
    }

    /**
     * Puts the guide over the activity unless it has been shown before.
     */
    public void show() {
        String key = KEY_PREFIX + guide;
        if (CacheStore.getOrDefault(key, Boolean.FALSE)) {
            return;
        }
        // The flag is stored before the view is attached, so the guide counts as shown even if it
        // is never tapped away.
        CacheStore.put(key, Boolean.TRUE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is the window's top-level view, so the overlay covers the whole window
        // and not just the page's content.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
