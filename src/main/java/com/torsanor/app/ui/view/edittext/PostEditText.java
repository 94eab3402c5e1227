/*
 * An EditText whose only input filter is a SpanSelectionInputFilter and whose keyboard connection
 * is wrapped in a PostInputConnection. setDelete passes straight through to that filter, which is
 * kept as a field so the change reaches the instance the text uses.
 */
package com.torsanor.app.ui.view.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * The text box of a post or comment. Mentions and topics in it are clickable spans: deleting into
 * one first selects the whole span (SpanSelectionInputFilter), and typing replaces a selection
 * (PostInputConnection), so a span goes away in one piece. With setDelete(false) a topic (a span
 * whose text holds "#", such as a preset topic) can no longer be selected that way, so it stays.
 */
public class PostEditText extends EditText {

    private final SpanSelectionInputFilter spanFilter = new SpanSelectionInputFilter();

    public PostEditText(Context context) {
        super(context);
        init();
    }

    public PostEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, so a length filter from android:maxLength in
        // the layout no longer applies.
        setFilters(new InputFilter[]{spanFilter});
    }

    /**
     * Whether topic spans may be deleted.
     */
    public void setDelete(boolean delete) {
        spanFilter.setHashtagSelectable(delete);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        // When the base class gives no connection, none is wrapped and null is returned as it was.
        return target == null ? null : new PostInputConnection(this, target, true);
    }
}
