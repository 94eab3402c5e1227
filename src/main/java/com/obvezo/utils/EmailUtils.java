/*
 * Checks e-mail address text against one precompiled regular expression that all callers share.
 */
package com.obvezo.utils;

import java.util.regex.Pattern;

/**
 * Checks on e-mail addresses.
 */
public class EmailUtils {
    /**
     * local@domain.tld: the local part of letters, digits and ._%+-, a dotted domain, and a
     * top-level domain of at least two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    private EmailUtils() {
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
