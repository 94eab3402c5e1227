/*
 * Draws a ClickableSpan in colours chosen by a pressed flag. setPressed only changes the state,
 * and updateDrawState reads it the next time the text is drawn, so callers must also have the view
 * redrawn. The display text is kept alongside for subclasses.
 */
package com.obvezo.utils.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span that shows when it is pressed: while a finger is on it the text takes the pressed
 * colour over the pressed background colour. LinkTouchMovementMethod sets the pressed state; the
 * span's owner gives onClick.
 *
 * A colour of 0 (fully transparent) means "not set": an unset pressed colour keeps the normal one,
 * an unset normal colour uses the text view's link colour, an unset background draws none.
 */
public abstract class TextClickSpan extends ClickableSpan {
    private final int normalTextColor;
    private final int pressedTextColor;
    private final int pressedBackgroundColor;
    private final boolean underline;
    /**
     * Mutable drawing state; false until setPressed(true) is called.
     */
    private boolean pressed;
    private String text;

    /**
     * In the text view's link colour, without underline.
     */
    public TextClickSpan() {
        this(0, 0, 0, false);
    }

    public TextClickSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor, boolean underline) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.underline = underline;
    }

    /**
     * The text the span stands on, as set with setDisplayText; empty until then.
     */
    public String getText() {
        // Never returns null, so callers such as LinkSpan.getValue can use the result directly.
        return text == null ? "" : text;
    }

    public void setDisplayText(String text) {
        this.text = text;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // For example, with a normal colour of 0 and a pressed colour of 0xFFFF0000, the idle text
        // uses linkColor and the pressed text is red.
        int color = normalTextColor != 0 ? normalTextColor : ds.linkColor;
        if (pressed && pressedTextColor != 0) {
            color = pressedTextColor;
        }
        ds.setColor(color);
        // A bgColor of 0 draws no background, so an unset pressed background also shows nothing.
        ds.bgColor = pressed ? pressedBackgroundColor : 0;
        // The same underline setting applies whether or not the span is pressed.
        ds.setUnderlineText(underline);
    }
}
