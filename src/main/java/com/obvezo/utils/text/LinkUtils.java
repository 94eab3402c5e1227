/*
 * Finds web addresses with the platform's Patterns.WEB_URL and puts a span made by the caller's
 * factory over each one, so the caller decides what a tap does.
 */
package com.obvezo.utils.text;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Turns web addresses in text into links.
 */
public class LinkUtils {

    private LinkUtils() {
    }

    /**
     * Puts a span made by factory over every web address in spannable that is not inside a
     * clickable span already. An address without scheme ("www.example.com") gets "http://". Returns
     * whether any link was added.
     */
    public static boolean addLinks(Spannable spannable, LinkSpan.Factory factory) {
        boolean added = false;
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Skipping ranges that already hold a clickable span keeps a second pass over the same
            // text from stacking links.
            if (spannable.getSpans(start, end, ClickableSpan.class).length > 0) {
                continue;
            }
            String url = matcher.group();
            if (!hasScheme(url)) {
                // Only the URL passed to the factory changes; the span still covers the address
                // exactly as it was matched.
                url = "http://" + url;
            }
            LinkSpan span = factory.create(url);
            // A null from the factory leaves this address as plain text.
            if (span != null) {
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                added = true;
            }
        }
        return added;
    }

    private static boolean hasScheme(String url) {
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://");
    }
}
