/*
 * Animates a view's layout height from a start value to an end value. Each frame it rewrites the
 * view's layout params and requests a new layout, so the views around it move along with it.
 */
package com.obvezo.appbase.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    protected final int startHeight;
    protected final View view;
    protected float deltaHeight;

    public HeightAnimation(View view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.deltaHeight = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height is linear in the interpolated time and truncated by the cast. For example,
        // start 100 and end 300 give 200 at 0.5.
        view.getLayoutParams().height =
                (int) (startHeight + deltaHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
