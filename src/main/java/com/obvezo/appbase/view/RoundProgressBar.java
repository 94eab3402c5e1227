/*
 * A fixed-size view that draws itself. setProgress clamps and stores a whole percentage. onDraw
 * paints a faint full ring, a white arc over it for the part done, and the number centred inside.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a ring that fills clockwise from the top, with the percentage in its middle.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private static final float DEFAULT_SIZE_DP = 48f;
    private static final float RING_WIDTH_DP = 3f;
    private static final int RING_COLOR = 0x66FFFFFF;
    private static final int PROGRESS_COLOR = Color.WHITE;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_WIDTH_DP * density);
        textPaint.setColor(PROGRESS_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress percent done, 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(MAX, progress));
        // Clamping happens first, so 150 then 120 both become 100 and only the first call redraws.
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * density);
        // 48dp is only the preferred size; resolveSize lets an EXACTLY spec, or a smaller AT_MOST
        // limit, override it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke straddles its path, so the oval is pulled in by half the stroke width to keep
        // the ring inside the view.
        float inset = ringPaint.getStrokeWidth() / 2f;
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = diameter / 2f - inset;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(RING_COLOR);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(PROGRESS_COLOR);
        // The sweep starts at -90 degrees, the top, and grows clockwise: progress 25 sweeps 90
        // degrees, 100 the full circle.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);

        textPaint.setTextSize(radius * 0.6f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs' middle sits on cy.
        canvas.drawText(progress + "%", cx, cy - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}
