/*
 * Checks a typed phone number against one precompiled pattern, through a static method on a class
 * that cannot be instantiated.
 */
package com.torsanor.app.utils;

import java.util.regex.Pattern;

/**
 * Checks on phone numbers typed by the user.
 */
public final class PhoneUtils {
    /**
     * A mainland China mobile number: 11 digits starting with 1.
     */
    private static final Pattern MAINLAND_PHONE = Pattern.compile("^1\\d{10}$");

    private PhoneUtils() {
    }

    /**
     * @return whether phone, trimmed, is a mainland China mobile number; false for null
     */
    public static boolean isValidMainlandPhone(String phone) {
        // The input is trimmed first, so a "1" followed by ten digits passes even with spaces
        // around it; a leading "+86" or a space inside fails.
        return phone != null && MAINLAND_PHONE.matcher(phone.trim()).matches();
    }
}
