/*
 * Turns a deletion that touches a clickable span into a selection of the whole span, and refuses
 * the deletion itself. A first backspace therefore highlights the span and leaves the text as it
 * was. The filter acts only when the edit removes text (empty source) and nothing is selected yet,
 * so the next deletion meets a selection and goes through. A flag lets TextClickSpans whose text
 * contains "#" skip the selecting step.
 */
package com.torsanor.app.ui.view.edittext;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.obvezo.utils.span.TextClickSpan;

class SpanSelectionInputFilter implements InputFilter {

    private boolean hashtagSelectable = true;

    /**
     * Defaults to true; when false, matching hashtag spans are not selected, but the deletion is
     * still refused.
     */
    public void setHashtagSelectable(boolean hashtagSelectable) {
        this.hashtagSelectable = hashtagSelectable;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned target, int targetStart, int targetEnd) {
        boolean hasSelection = false;
        // If there is already a selection, then we want to maintain the current selection.
        // So check for selection and only continue if there is none.
        int selectionStart = Selection.getSelectionStart(target);
        int selectionEnd = Selection.getSelectionEnd(target);
        if (selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd) {
            hasSelection = true;
        }

        // An empty source means the edit replaces targetStart..targetEnd with nothing, which is a
        // deletion of that range.
        if (!hasSelection && TextUtils.isEmpty(source)) {
            ClickableSpan[] spans = target.getSpans(targetStart, targetEnd, ClickableSpan.class);
            if (spans != null && spans.length != 0) {
                if (target instanceof Spannable) {
                    ClickableSpan targetClickableSpan = null;
                    for (ClickableSpan clickableSpan : spans) {
                        // Takes the first span that covers targetEnd, one that starts at or before
                        // it and ends at or after it; when deleting 9..10, a span at 5..10
                        // matches.
                        if (target.getSpanEnd(clickableSpan) >= targetEnd) {
                            if (target.getSpanStart(clickableSpan) <= targetEnd) {
                                targetClickableSpan = clickableSpan;
                                break;
                            }
                        }
                    }
                    if (targetClickableSpan != null) {
                        int start = target.getSpanStart(targetClickableSpan);
                        int end = target.getSpanEnd(targetClickableSpan);
                        // With hashtagSelectable false only TextClickSpans are checked for a
                        // hashtag; other ClickableSpans are always selected.
                        if (hashtagSelectable || !(targetClickableSpan instanceof TextClickSpan)
                                || !((TextClickSpan) targetClickableSpan).getText().contains("#")) {
                            Selection.setSelection((Spannable) target, start, end);
                        }
                        // Returning the replaced range itself cancels the deletion whether or not
                        // a selection was set; the null at the end accepts the edit unchanged.
                        return target.subSequence(targetStart, targetEnd);
                    }
                }
            }
        }
        return null;
    }
}
