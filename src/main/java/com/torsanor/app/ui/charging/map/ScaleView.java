/*
 * Draws a map scale bar in the bottom-left of its padded area once an AMap is attached. onDraw
 * reads the camera zoom, asks ZoomScales for a round distance, turns it into pixels with the map's
 * metres-per-pixel and draws the label above a line with end ticks. setAMap stores the map and
 * requests a redraw, and every onDraw reads the camera afresh.
 */
package com.torsanor.app.ui.charging.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.obvezo.utils.FileUtils;

/**
 * 比例尺: a bar as long as the distance ZoomScales gives for the map's current zoom level, labelled
 * in metres or kilometres. Redrawn whenever the camera moves.
 */
public class ScaleView extends View {

    private AMap aMap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        linePaint.setStrokeWidth(FileUtils.dpToPx(context, 1.5f));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextSize(FileUtils.dpToPx(context, 10));
    }

    public void setAMap(AMap aMap) {
        this.aMap = aMap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (aMap == null) {
            return;
        }
        // The zoom is rounded to the nearest whole level before the lookup, so 14.6 uses level
        // 15's distance.
        int meters = ZoomScales.scaleForZoom(Math.round(aMap.getCameraPosition().zoom));
        float metersPerPixel = aMap.getScalePerPixel();
        // A non-positive scale cannot be turned into a pixel length, so nothing is drawn.
        if (metersPerPixel <= 0) {
            return;
        }
        // The bar is clamped to the padded width. For example, 500 m at 2 m/px gives 250 px, but a
        // 200 px content area caps it at 200.
        float length = Math.min(meters / metersPerPixel, getWidth() - getPaddingLeft() - getPaddingRight());
        // The division is integer, so 2000 becomes 2公里 while 500 stays 500米.
        String text = meters >= 1000 ? meters / 1000 + "公里" : meters + "米";
        float left = getPaddingLeft();
        // The baseline is raised by the stroke width so the line's thickness stays inside the
        // padding.
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        // End ticks are half the text size tall, and the label baseline sits 2 px above their tops
        // so text and ticks do not overlap.
        float tick = textPaint.getTextSize() / 2;
        canvas.drawText(text, left, bottom - tick - 2, textPaint);
        canvas.drawLine(left, bottom, left + length, bottom, linePaint);
        canvas.drawLine(left, bottom, left, bottom - tick, linePaint);
        canvas.drawLine(left + length, bottom, left + length, bottom - tick, linePaint);
    }
}
