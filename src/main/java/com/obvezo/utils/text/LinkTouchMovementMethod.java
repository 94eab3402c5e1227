/*
 * Handles touches on clickable spans of a TextView by following one pressed span through a
 * gesture. ACTION_DOWN finds the span under the finger with findSpan, and press marks it pressed,
 * selects its text and, for a span with a long-click listener, posts a delayed long-press check.
 * Moving off the span or ACTION_CANCEL calls release, which undoes all of that. ACTION_UP taps the
 * span unless the long press was consumed. The pressed span, the long-press flag and the pending
 * runnable live on one shared instance, so only one gesture is followed at a time.
 */
package com.obvezo.utils.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.obvezo.utils.span.LinkSpan;
import com.obvezo.utils.span.TextClickSpan;

/**
 * Link movement method for pressable spans. The span under the finger is shown pressed
 * ({@link TextClickSpan}) until the finger lifts or moves off it; lifting on it taps it. Holding it
 * for the long-press time goes to the long-click listener of a {@link LinkSpan}, and a consumed
 * long press suppresses the tap. Touches outside any span are not consumed, so the text view's own
 * click and long click still work.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Created on first use by getInstance and shared by every text view that uses it, so the
     * gesture fields below are shared too.
     */
    private static LinkTouchMovementMethod instance;

    /**
     * The span pressed by the current gesture, or null when no gesture is on a span; release
     * always clears it.
     */
    private ClickableSpan pressedSpan;
    /**
     * Set when the long-click listener returned true, so the ACTION_UP that follows skips the tap.
     */
    private boolean longPressed;
    /**
     * The delayed long-press check posted on the widget, kept so release can cancel it before it
     * fires.
     */
    private Runnable pendingLongPress;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears any press left over from an earlier gesture, such as one whose ACTION_UP
                // never came, before the new point is looked at.
                release(widget, buffer);
                ClickableSpan span = findSpan(widget, buffer, event);
                if (span == null) {
                    return false;
                }
                press(widget, buffer, span);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Leaving the span ends the press, even when the finger moves onto another span; a
                // gesture never moves the press to a new span.
                if (pressedSpan != null && findSpan(widget, buffer, event) != pressedSpan) {
                    release(widget, buffer);
                }
                return pressedSpan != null;
            }
            case MotionEvent.ACTION_UP: {
                ClickableSpan span = pressedSpan;
                // Read before release, because release resets both fields.
                boolean consumed = longPressed;
                release(widget, buffer);
                if (span == null) {
                    return false;
                }
                if (!consumed) {
                    span.onClick(widget);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                release(widget, buffer);
                return false;
            default:
                return pressedSpan != null;
        }
    }

    private void press(final TextView widget, final Spannable buffer, final ClickableSpan span) {
        pressedSpan = span;
        longPressed = false;
        if (span instanceof TextClickSpan) {
            ((TextClickSpan) span).setPressed(true);
        }
        // The span's text stays selected while it is pressed; release removes the selection again.
        Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        if (span instanceof LinkSpan && ((LinkSpan) span).getOnLongClickListener() != null) {
            pendingLongPress = new Runnable() {
                @Override
                public void run() {
                    // This runs after the long-press timeout and does nothing if by then another
                    // span, or no span, is pressed.
                    if (pressedSpan == span) {
                        // The listener's return value decides whether the following ACTION_UP
                        // still taps the span.
                        longPressed = ((LinkSpan) span).getOnLongClickListener().onLongClick(widget);
                    }
                }
            };
            widget.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
        }
        widget.invalidate();
    }

    private void release(TextView widget, Spannable buffer) {
        if (pendingLongPress != null) {
            widget.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
        if (pressedSpan instanceof TextClickSpan) {
            ((TextClickSpan) pressedSpan).setPressed(false);
        }
        if (pressedSpan != null) {
            Selection.removeSelection(buffer);
            widget.invalidate();
        }
        pressedSpan = null;
        longPressed = false;
    }

    /**
     * The clickable span under the touch point, or null when the point is beside the text of its
     * line or on no span.
     */
    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Moves the touch point into layout coordinates by taking off the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character even past a line's end, so points
        // beside the text are turned away here first.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap, the first one getSpans returns is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
