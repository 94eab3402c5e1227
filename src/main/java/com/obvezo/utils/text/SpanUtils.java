/*
 * Static helpers that put styling and clickable spans over ranges of a Spannable, all through
 * setSpan with exclusive edges. setClickableSpan and setLinkListener turn taps into
 * SpanClickListener calls. addLinks runs any pattern, such as URL_PATTERN, over the text and puts
 * factory-made link spans over the matches.
 */
package com.obvezo.utils.text;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.obvezo.utils.span.LinkSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that put spans on text.
 */
public class SpanUtils {
    /**
     * http, https and ftp addresses with a dotted host or an IPv4 address, an optional port and an
     * optional path.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("((http[s]?|ftp)://(([a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,6})|((\\d{1,3}\\.){3}\\d{1,3}))(:\\d+)?(/[a-zA-Z0-9.\\-~!@#$%^&*+?:_/=<>]*)?)");

    private SpanUtils() {
    }

    /**
     * Puts span over start..end; text typed at either edge stays outside it.
     */
    public static void setSpan(Spannable spannable, int start, int end, Object span) {
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colours start..end and gives it a Typeface style (Typeface.NORMAL, BOLD, ITALIC or
     * BOLD_ITALIC).
     */
    public static void applyStyle(Spannable spannable, int start, int end, int style, int color) {
        // Style and colour are two separate spans over the same range, so either can be removed on
        // its own.
        setSpan(spannable, start, end, new StyleSpan(style));
        setSpan(spannable, start, end, new ForegroundColorSpan(color));
    }

    /**
     * Makes start..end tappable: in the text view's link colour, not underlined, with taps going to
     * listener. The text view needs a link movement method.
     */
    public static void setClickableSpan(Spannable spannable, int start, int end, final SpanClickListener listener) {
        setSpan(spannable, start, end, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState removes the default underline but keeps the paint's
                // link colour.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        });
    }

    /**
     * Sends taps on every address link in spannable (the URLSpans LinkUtils adds) to listener
     * instead of their own handling. A null listener leaves the addresses as plain text.
     */
    public static void setLinkListener(Spannable spannable, final SpanClickListener listener) {
        // getSpans returns an array built before the loop, so the replacement spans set inside the
        // loop are never visited.
        for (URLSpan link : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(link);
            int end = spannable.getSpanEnd(link);
            // Range and flags are read before removeSpan, which drops them, so the replacement
            // span gets the same range and flags.
            int flags = spannable.getSpanFlags(link);
            spannable.removeSpan(link);
            if (listener != null) {
                // The replacement keeps the original URL, but its onClick goes only to listener.
                spannable.setSpan(new URLSpan(link.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                }, start, end, flags);
            }
        }
    }

    /**
     * Like Linkify.addLinks: puts a span made by factory over every match of pattern in spannable
     * that is not inside a clickable span already. The factory gets the matched text, with scheme
     * put in front unless the text starts with it (ignoring case). Returns whether any span was
     * added.
     */
    public static boolean addLinks(Spannable spannable, Pattern pattern, String scheme, LinkSpan.Factory factory) {
        boolean added = false;
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // An empty match would produce an empty span, and a range that already holds a
            // clickable span is left alone.
            if (start == end || spannable.getSpans(start, end, ClickableSpan.class).length > 0) {
                continue;
            }
            String url = matcher.group();
            if (scheme != null && !url.toLowerCase(Locale.US).startsWith(scheme.toLowerCase(Locale.US))) {
                url = scheme + url;
            }
            LinkSpan span = factory.create(url);
            if (span != null) {
                // The span is given the text as it was matched, before any scheme was added.
                span.setDisplayText(matcher.group());
                setSpan(spannable, start, end, span);
                added = true;
            }
        }
        return added;
    }
}
