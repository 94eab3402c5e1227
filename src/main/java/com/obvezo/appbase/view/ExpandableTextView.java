/*
 * A vertical pair of TextViews, the text above a toggle, whose folding is decided while measuring.
 * setText or a tap on the toggle sets relayout and requests layout. The next onMeasure first
 * measures the text with no line limit. Only when the text runs past six lines does it cap the
 * lines (if folded), show the toggle, tell the listener and measure again.
 */
package com.obvezo.appbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.R;

/**
 * Text that shows its first lines only, with a toggle under it to show it all and fold it again
 * when it is longer. The toggle's label is the listener's to set, told the state on every change.
 * In a list, {@link #setText(CharSequence, SparseBooleanArray, int)} keeps each row's state in the
 * array, so a recycled row shows its own.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Lines shown while folded.
     */
    private static final int COLLAPSED_LINES = 6;

    /**
     * The text itself, for callers to style (text size, movement method, listeners).
     */
    public final TextView textView;
    /**
     * Starts GONE and is shown only by onMeasure, when the text runs past COLLAPSED_LINES; clicks
     * on it land in onClick.
     */
    private final TextView expandView;

    private OnExpandStateChangeListener listener;
    private SparseBooleanArray collapsedStates;
    private int position;
    private boolean collapsed = true;
    /**
     * Set when the text or state changed, so the next measure works out whether folding is needed.
     */
    private boolean relayout;

    public interface OnExpandStateChangeListener {
        /**
         * @param textView   the text
         * @param expandView the toggle under it
         * @param isExpanded true when all the text shows
         */
        void onExpandStateChanged(TextView textView, TextView expandView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.textColor));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expandView = new TextView(context);
        expandView.setTextColor(getResources().getColor(R.color.main_color_normal));
        expandView.setVisibility(GONE);
        expandView.setOnClickListener(this);
        addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows text folded or not as remembered in states for position (folded when unknown).
     */
    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.collapsedStates = states;
        this.position = position;
        // A missing entry reads as true, so a row never seen before starts folded.
        collapsed = states.get(position, true);
        relayout = true;
        textView.setText(text);
        requestLayout();
    }

    /**
     * Shows text folded, for a view whose state need not outlive its text.
     */
    public void setText(CharSequence text) {
        collapsedStates = null;
        collapsed = true;
        relayout = true;
        textView.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Stored under position at once, so rebinding this recycled row through setText reads the
        // new state back.
        collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        relayout = true;
        // onMeasure tells the listener again after re-measuring a folding text, so one tap can
        // reach it twice with the same state.
        notifyState();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without relayout, ordinary passes keep the max lines and toggle visibility chosen last
        // time. A GONE view keeps the flag, so the check runs on its first measure once shown.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // Measure the whole text first to learn whether it needs folding at all.
        expandView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Six lines or fewer: the toggle stays GONE and this full measure stands, e.g. a five-line
        // text shows whole.
        if (textView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        // Expanded text keeps the unlimited max lines set above; folded text is cut, e.g. a
        // ten-line text shows six.
        if (collapsed) {
            textView.setMaxLines(COLLAPSED_LINES);
        }
        expandView.setVisibility(VISIBLE);
        notifyState();
        // Needed because the max lines and toggle visibility changed after the first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void notifyState() {
        if (listener != null) {
            listener.onExpandStateChanged(textView, expandView, !collapsed);
        }
    }
}
