/*
 * Draws a 270-degree stroked arc whose start angle follows the uptime clock, turning once a
 * second. Each draw requests the next frame while the view is visible. Becoming visible again
 * restarts the loop through invalidate.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torsanor.app.R;

/**
 * A spinner: an arc in the app's main colour that turns once a second while the view is shown.
 */
public class LoadingView extends View {

    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, converted with the display density.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.main_color_normal));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the arc inside the
        // padding; e.g. at density 2 the stroke is 6 px and the inset 3.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The angle is the fraction of the current second times 360; e.g. uptime 12250 ms is 250
        // ms into a turn, giving 90 degrees, measured clockwise from the right as Canvas does.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(bounds, start, SWEEP, false, paint);
        if (getVisibility() == VISIBLE) {
            // The next draw is scheduled for the next display frame, so the arc turns at frame
            // rate; a hidden view ends the loop here.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onDraw stopped posting while the view was hidden, so this redraw starts the loop again.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
