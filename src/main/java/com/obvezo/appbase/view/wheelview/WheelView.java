/*
 * Draws rows of adapter text around a middle row and turns them with vertical drags. The state is
 * currentItem, the index in the middle, plus dragOffset. onDraw places each row from these two.
 * dragBy moves the offset and steps currentItem through setCurrentItem, and lifting the finger
 * sets the offset back to zero. Row height comes from the adapter's text size and padding and is
 * recomputed on every measure and draw. Listeners hear only real index changes.
 */
package com.obvezo.appbase.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the current item sits in the middle row between two lines, its
 * neighbours fade above and below. Dragging turns the wheel row by row; a cyclic wheel goes on
 * past its last item to the first.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xFFE5E5E5;
    private static final int SHADOW_COLOR = 0xEEFFFFFF;
    /**
     * Row height in dp while there is no adapter to measure.
     */
    private static final float EMPTY_ROW_HEIGHT_DP = 36f;

    private AbstractWheelTextAdapter adapter;
    /**
     * Index of the middle row; setCurrentItem keeps it in range once an adapter has items.
     */
    private int currentItem;
    private boolean cyclic;
    private boolean drawShadows = true;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private final List<WheelChangeListener> changeListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    /**
     * How far the rows are dragged from their rest position; positive moves them down.
     */
    private float dragOffset;
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // An offset left over from the old rows would misplace the new ones.
        dragOffset = 0;
        // A new adapter may be shorter, e.g. 28 days after 31: the index stays in range.
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        // New texts may change both the width and the row height, hence a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. Without an adapter
     * the index is kept for the adapter to come.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (cyclic) {
                // Wrap: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11, and 12 becomes 0.
                index = ((index % count) + count) % count;
            } else {
                // Clamp: with 12 items, 15 becomes 11 and -3 becomes 0.
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The copy lets a listener add listeners while it is being told, without a
            // ConcurrentModificationException from the loop.
            for (WheelChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Whether the rows above and below the middle fade into the background.
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * How many rows the wheel shows; an odd number keeps the current one in the middle.
     */
    void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getRowHeight() {
        if (adapter == null) {
            return Math.round(EMPTY_ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        textPaint.setTextSize(adapter.getTextSizePx());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full text height: ascent -30.2 and
        // descent 7.9 give ceil(38.1) = 39.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        return Math.max(1, textHeight + adapter.getPaddingTop() + adapter.getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int count = getItemsCount();
        if (count > 0) {
            textPaint.setTextSize(adapter.getTextSizePx());
            float widest = 0;
            // Every item is measured, so the width fits the longest text whichever item is
            // current.
            for (int i = 0; i < count; i++) {
                widest = Math.max(widest, textPaint.measureText(adapter.getItemText(i).toString()));
            }
            width += (int) Math.ceil(widest) + adapter.getPaddingLeft() + adapter.getPaddingRight();
        }
        int height = getRowHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize gives the wanted size when the parent leaves it open, and caps or replaces
        // it with the parent's size otherwise.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        int count = getItemsCount();
        if (count > 0) {
            textPaint.setTextSize(adapter.getTextSizePx());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the glyphs' ascent-to-descent box on rowCenter, then shifts by half the
            // difference of top and bottom padding so the text sits within its padded row.
            float baselineShift = -(metrics.ascent + metrics.descent) / 2f
                    + (adapter.getPaddingTop() - adapter.getPaddingBottom()) / 2f;
            float x = alignText();
            // One row beyond the visible ones on each side, so a row sliding in during a drag is
            // already drawn: 5 visible rows draw currentItem-3 to currentItem+3.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float rowCenter = centerY + i * rowHeight + dragOffset;
                // Full colour in the middle row, fading with the distance from it.
                float distance = Math.min(1f, Math.abs(rowCenter - centerY) / (rowHeight * (half + 1)));
                // setColor replaces the alpha as well, so it has to come before setAlpha.
                textPaint.setColor(adapter.getTextColor());
                // With half 3 and 40 px rows, a row 80 px away has distance 80/160 = 0.5 and alpha
                // 165; the floor is 76.
                textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
                canvas.drawText(adapter.getItemText(index).toString(), x, rowCenter + baselineShift, textPaint);
            }
        }
        float top = centerY - rowHeight / 2f;
        float bottom = centerY + rowHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        // top > 0 skips the shading when the middle row reaches the view's top, where the bands
        // would have no height.
        if (drawShadows && top > 0) {
            // Each band fades from the shadow colour at the view's edge towards the line.
            shadowPaint.setShader(new LinearGradient(0, 0, 0, top, SHADOW_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), top, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, bottom, SHADOW_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, getWidth(), getHeight(), shadowPaint);
        }
    }

    /**
     * The x the texts are drawn at, with the paint aligned to match the adapter's gravity.
     */
    private float alignText() {
        // Resolves START and END for the layout direction, then keeps only the horizontal bits.
        // Anything other than LEFT or RIGHT, including no horizontal gravity, centres the text.
        int gravity = Gravity.getAbsoluteGravity(adapter.getGravity(), getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        float left = getPaddingLeft() + adapter.getPaddingLeft();
        float right = getWidth() - getPaddingRight() - adapter.getPaddingRight();
        if (gravity == Gravity.LEFT) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            return left;
        } else if (gravity == Gravity.RIGHT) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            return right;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        return (left + right) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the views underneath when the wheel cannot turn.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // The wheel keeps the vertical drag, e.g. from a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel comes to rest on the row nearest the middle.
                dragOffset = 0;
                // dragBy has kept the offset within half a row, so currentItem is already the
                // nearest row and only the offset needs resetting.
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the rows by dy; each half row passed makes the neighbour the current item.
     */
    private void dragBy(float dy) {
        int rowHeight = getRowHeight();
        dragOffset += dy;
        // With 40 px rows, an offset of 25 passes 20 and becomes -15, and the previous item turns
        // current, so the rows stay under the finger. A fast move loops once per row passed.
        while (dragOffset > rowHeight / 2f) {
            // At the first item of a non-cyclic wheel the offset stops at half a row, the farthest
            // the rows can be pulled down; the last item stops pulling up the same way.
            if (!cyclic && currentItem == 0) {
                dragOffset = rowHeight / 2f;
                break;
            }
            dragOffset -= rowHeight;
            setCurrentItem(currentItem - 1);
        }
        while (dragOffset < -rowHeight / 2f) {
            if (!cyclic && currentItem == getItemsCount() - 1) {
                dragOffset = -rowHeight / 2f;
                break;
            }
            dragOffset += rowHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }
}
