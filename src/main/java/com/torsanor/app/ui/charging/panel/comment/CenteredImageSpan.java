/*
 * Draws a drawable inside text so its vertical middle lines up with the middle of the font's
 * ascent-to-descent box rather than the baseline. getSize stretches the line metrics around that
 * middle, and draw translates the canvas to the same point, so the space reserved and the position
 * drawn agree.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Held weakly so the drawable can be collected; getCachedDrawable reloads it from the resource
     * when the reference is cleared.
     */
    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Rect rect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.descent - fmPaint.ascent;
            final int drHeight = rect.bottom - rect.top;
            final int centerY = fmPaint.ascent + fontHeight / 2;

            // Example: ascent -30 and descent 10 give fontHeight 40 and centerY -10, so a 20-pixel
            // drawable sets ascent and top to -20 and descent and bottom to 0.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

        final int fontHeight = fmPaint.descent - fmPaint.ascent;

        // Baseline plus descent is the text's bottom, and going up half the font height reaches
        // the same middle getSize used; save and restore keep the translation from shifting later
        // drawing.
        final int centerY = y + fmPaint.descent - fontHeight / 2;

        final int drawableHeight = drawable.getBounds().bottom - drawable.getBounds().top;

        int transY = centerY - drawableHeight / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
