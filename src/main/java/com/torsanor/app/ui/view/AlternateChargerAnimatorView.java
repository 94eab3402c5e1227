/*
 * Draws five dots in a row, centred across the width, and lights them one more every 300 ms,
 * cycling from none lit to all lit. The animation is driven by redraws rather than a timer: each
 * onDraw works out the lit count from the uptime clock and posts the next redraw while the view is
 * running and visible. stopAnimation freezes the view with every dot lit.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torsanor.app.R;

/**
 * The "charging" mark of an AC (slow) charge: a row of dots lit one after another, running while
 * the view is shown until stopAnimation.
 */
public class AlternateChargerAnimatorView extends View {

    private static final int DOTS = 5;
    /**
     * The lit count comes from uptime divided by this step, so a late redraw still shows the right
     * frame.
     */
    private static final long STEP_MILLIS = 300;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts true, so the dots animate as soon as they are drawn; nothing in this class sets it
     * back to true.
     */
    private boolean running = true;

    public AlternateChargerAnimatorView(Context context) {
        this(context, null);
    }

    public AlternateChargerAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(ContextCompat.getColor(context, R.color.main_color_normal));
        offPaint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    public void stopAnimation() {
        running = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 16 dp plus padding, and resolveSize lets an exact or smaller
        // height spec from the parent win.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot is half the view height across, and dot centres are three radii apart; e.g.
        // height 48 px gives radius 12 and gap 36, so the four gaps span 144 and on a width of 300
        // the first centre is at 78.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float startX = (getWidth() - (DOTS - 1) * gap) / 2;
        // The count cycles 0 to DOTS: at uptime 1000 ms, 1000/300 is 3 and 3 % 6 lights three
        // dots; at 1800 ms, 6 % 6 is 0 and all are off. Once stopped, all five are lit.
        int lit = running ? (int) ((SystemClock.uptimeMillis() / STEP_MILLIS) % (DOTS + 1)) : DOTS;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, i < lit ? onPaint : offPaint);
        }
        // Stops posting when hidden or stopped, after which drawing resumes only when something
        // else invalidates the view.
        if (running && getVisibility() == VISIBLE) {
            postInvalidateDelayed(STEP_MILLIS);
        }
    }
}
