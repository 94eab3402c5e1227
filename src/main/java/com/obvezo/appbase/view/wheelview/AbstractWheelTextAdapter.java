/*
 * Supplies a wheel's rows as texts through two abstract methods, and keeps the style they are
 * drawn in: colour, size in sp, horizontal gravity and padding. WheelView reads the
 * package-private getters each time it measures or draws. A setter call therefore shows once the
 * wheel next lays out or redraws, because the adapter itself never asks the wheel to do so.
 */
package com.obvezo.appbase.view.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * The items of a WheelView as texts, with the style the wheel draws them in.
 */
public abstract class AbstractWheelTextAdapter {
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    private final Context context;
    private int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Kept in sp. getTextSizePx converts it with the current display metrics on every call, so 16
     * sp becomes 32 px at a scaled density of 2.
     */
    private int textSize = DEFAULT_TEXT_SIZE_SP;
    private int gravity = Gravity.CENTER;
    /**
     * Left and right padding widen the measured wheel and bound the x each text is anchored at.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @param textSize in sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Horizontal placement of the texts: Gravity.LEFT, CENTER or RIGHT.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Space around each item's text, in pixels; top and bottom add to the row height.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    int getTextColor() {
        return textColor;
    }

    float getTextSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
    }

    int getGravity() {
        return gravity;
    }

    int getPaddingLeft() {
        return paddingLeft;
    }

    int getPaddingTop() {
        return paddingTop;
    }

    int getPaddingRight() {
        return paddingRight;
    }

    int getPaddingBottom() {
        return paddingBottom;
    }
}
