/*
 * Draws a rounded track across the padded area and a second rounded bar over it, filled from the
 * left in proportion to progress. setProgress clamps the value and asks for a redraw, and onDraw
 * only reads the field. Nothing animates, so every change needs its own setProgress call.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torsanor.app.R;

/**
 * The "charging" mark of a DC (fast) charge: a bar filled to the battery's state of charge
 * (setProgress, 0 to 100).
 */
public class DirectChargerAnimatorView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always within 0 to 100 once setProgress has run; it starts at 0, which shows only the track.
     */
    private int progress;

    public DirectChargerAnimatorView(Context context) {
        this(context, null);
    }

    public DirectChargerAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.main_color_normal));
    }

    public void setProgress(int progress) {
        // Clamps out-of-range input, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 12 dp plus padding, unless the parent's spec forces a smaller or
        // exact size.
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the inner height gives both bars round ends.
        float radius = (bottom - top) / 2;
        // The same RectF is reused for both bars, so onDraw allocates nothing.
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill ends at the share of the inner width given by progress; e.g. an inner width of
        // 200 at progress 35 ends 70 px from left, and at 0 the fill has no width.
        rect.set(left, top, left + (right - left) * progress / 100f, bottom);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
