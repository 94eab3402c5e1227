/*
 * Builds a horizontal row in code: a title that takes the width left over, then a content text
 * sized to its text, then an arrow image. The title is read once from the layout's android:text
 * attribute. Afterwards only the content text and the arrow's visibility can change, through the
 * two setters.
 */
package com.torsanor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.utils.FileUtils;

/**
 * A row that leads to another page: its title (android:text in the layout) on the left, a short
 * content text and an arrow on the right.
 */
public class NextStepItemView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mContent;
    private final ImageView mNext;

    public NextStepItemView(Context context) {
        this(context, null);
    }

    public NextStepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 12 dp padding on every side is converted with FileUtils.dpToPx.
        int padding = FileUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);

        mTitle = new TextView(context);
        // Without a unit, setTextSize takes scaled pixels (sp).
        mTitle.setTextSize(15);
        mTitle.setTextColor(getResources().getColor(R.color.textColor));
        // Only android:text is read. With null attrs, as from the one-argument constructor, the
        // value is absent, getText gives null and the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        // The TypedArray is recycled once its one value is read, and it must not be used after
        // this.
        a.recycle();
        // Zero width with weight 1 gives the title only the space that the content and arrow
        // leave, so a long title is squeezed instead of pushing the arrow out.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mContent = new TextView(context);
        mContent.setTextSize(13);
        mContent.setTextColor(getResources().getColor(R.color.textColorHint));
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mNext = new ImageView(context);
        mNext.setImageResource(R.drawable.ic_arrow_right);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 4 dp gap between the content text and the arrow.
        params.leftMargin = FileUtils.dpToPx(context, 4);
        addView(mNext, params);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setNextVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the content text moves up to the right edge.
        mNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
