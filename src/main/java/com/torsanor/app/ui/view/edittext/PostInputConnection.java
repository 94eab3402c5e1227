/*
 * Wraps the keyboard's input connection for a PostEditText so that text typed or composed while a
 * range is selected first removes that range. The text is then passed to the wrapped connection
 * unchanged. Both overrides repeat the same selection check before they delegate.
 */
package com.torsanor.app.ui.view.edittext;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class PostInputConnection extends InputConnectionWrapper {

    private final PostEditText editText;

    PostInputConnection(PostEditText editText, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editText = editText;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Replace the selected text with the new input
        Editable editable = editText.getEditableText();
        // Selection offsets are -1 when the text has no selection span, and a zero-length range
        // (cursor only) also counts as no selection, so nothing is deleted then.
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        boolean hasSelection = selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd;
        if (hasSelection) {
            // Deleting before super.commitText collapses the selection to its start, so the new
            // text lands where the selection was; a selection of 3..7 becomes a cursor at 3.
            editText.getText().delete(selectionStart, selectionEnd);
        }
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Replace the selected text with the composing text
        Editable editable = editText.getEditableText();
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        boolean hasSelection = selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd;
        if (hasSelection) {
            // Same deletion as in commitText, done before the composing region is set so the
            // composed text replaces the selection.
            editText.getText().delete(selectionStart, selectionEnd);
        }
        return super.setComposingText(text, newCursorPosition);
    }
}
