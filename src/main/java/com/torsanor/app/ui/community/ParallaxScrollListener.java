/*
 * Listens to a NestedScrollView and moves the configured target by a share of each vertical scroll
 * step, clamped to the configured range. Scrolling up gives a negative step and moves the target
 * back. Without a config or a target, every callback is ignored.
 */
package com.torsanor.app.ui.community;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

/**
 * Slides a view (the main footer) out while the content scrolls down and back in while it scrolls
 * up, moving it by a fraction of the scroll distance. Back at the top of the content the view is
 * animated home.
 */
public class ParallaxScrollListener implements NestedScrollView.OnScrollChangeListener {

    private ScrollConfig config;

    public void setConfig(ScrollConfig config) {
        this.config = config;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (config == null || config.target == null) {
            return;
        }
        // While scrollY is at most minOffset, the view animates back to minOffset instead of
        // following the scroll.
        if (scrollY <= config.minOffset) {
            if (config.target.getTranslationY() != config.minOffset) {
                config.target.animate().setDuration(config.duration).translationY(config.minOffset).start();
            }
            return;
        }
        // Example with ratio 2: a step of 30 px down adds 15 px, and the sum is then clamped. The
        // step is divided as a float, so small steps still count.
        float translation = config.target.getTranslationY() + (scrollY - oldScrollY) / (float) config.ratio;
        translation = Math.max(config.minOffset, Math.min(config.maxOffset, translation));
        config.target.setTranslationY(translation);
    }

    /**
     * target moves between minOffset and maxOffset (pixels), by 1/ratio of each scroll step;
     * duration (ms) is the return animation at the top.
     */
    public static class ScrollConfig {
        final View target;
        final int minOffset;
        final int ratio;
        final int maxOffset;
        final int duration;

        public ScrollConfig(View target, int minOffset, int ratio, int maxOffset, int duration) {
            this.target = target;
            this.minOffset = minOffset;
            // A ratio of zero or less becomes 1, so the division in onScrollChange never divides
            // by zero.
            this.ratio = ratio <= 0 ? 1 : ratio;
            this.maxOffset = maxOffset;
            this.duration = duration;
        }
    }
}
