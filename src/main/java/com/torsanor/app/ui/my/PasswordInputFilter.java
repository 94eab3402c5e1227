/*
 * An InputFilter: it returns null when every inserted character is allowed. Otherwise it returns a
 * copy of the inserted range without the disallowed characters, and the editor inserts that copy
 * instead.
 */
package com.torsanor.app.ui.my;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters a password may hold: printable ASCII without the space (letters,
 * digits and symbols). Anything else typed or pasted is dropped.
 */
public class PasswordInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean allowed = c > ' ' && c <= '~';
            // The copy starts at the first rejected character and takes everything before it. For
            // example, inserting "ab c" copies "ab" at the space, then appends "c", giving "abc".
            if (!allowed && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (allowed && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as typed
        return kept;
    }
}
