/*
 * Adds a url, plain or in markup form, to TextClickSpan's pressed-state drawing. getLink, getValue
 * and getInsertText each read the url, using MARKUP where needed, to give the target to open, the
 * label to show and the text to send. onClick opens getLink with ACTION_VIEW, and the long-click
 * listener is only stored here for others to read.
 */
package com.obvezo.utils.span;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;

import com.obvezo.utils.LogUtils;
import com.obvezo.utils.text.SocialSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pressable link. Its url is either a plain address ("http://...") or, in text written for a post,
 * link markup "[label](target)" such as "[#topic#](cl://social/topic?tid=1)", which stands in the
 * editor as its display text and is sent to the server in place of it.
 *
 * A tap opens the url's target in the app that handles it, unless a subclass overrides onClick; a
 * long press goes to the listener set with setOnLongClickListener (see LinkTouchMovementMethod).
 */
public class LinkSpan extends TextClickSpan implements SocialSpan {
    /**
     * Anchored at both ends, with DOTALL so that label and target may span lines; "[x](y)" gives
     * group 1 "x" and group 2 "y".
     */
    private static final Pattern MARKUP = Pattern.compile("^\\[(.*)\\]\\((.*)\\)$", Pattern.DOTALL);

    /**
     * Null when the span is built without a url; getLink then returns null and onClick does
     * nothing.
     */
    private final String url;
    private View.OnLongClickListener onLongClickListener;

    /**
     * Without url, in the text view's link colour; for spans whose subclass handles the tap.
     */
    public LinkSpan() {
        // The no-argument TextClickSpan constructor runs implicitly, so all colours are unset.
        this.url = null;
    }

    public LinkSpan(String url, int normalTextColor, int pressedTextColor, int pressedBackgroundColor, boolean underline) {
        super(normalTextColor, pressedTextColor, pressedBackgroundColor, underline);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The target of the link: for markup "[label](target)" the target, otherwise the url itself.
     */
    public String getLink() {
        if (url == null) {
            return null;
        }
        Matcher matcher = MARKUP.matcher(url);
        return matcher.matches() ? matcher.group(2) : url;
    }

    /**
     * The label of link markup ("#topic#" for "[#topic#](...)"), otherwise the display text.
     */
    @Override
    public String getValue() {
        if (url != null) {
            Matcher matcher = MARKUP.matcher(url);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        // Otherwise the display text is used, which is empty until setDisplayText is called.
        return getText();
    }

    /**
     * What replaces the span's text when the text is sent: the url, markup included.
     */
    @Override
    public String getInsertText() {
        return url != null ? url : getText();
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    @Override
    public void onClick(View widget) {
        String link = getLink();
        if (link == null) {
            return;
        }
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // EXTRA_APPLICATION_ID tells a browser which app sent the link, so it can reuse one window
        // for that app instead of opening a new one on each tap.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the link, this is only logged as a warning, and the tap does
            // nothing.
            LogUtils.warn(e);
        }
    }

    /**
     * Makes the span for one match of a pattern (see SpanUtils.addLinks).
     */
    public interface Factory {
        LinkSpan create(String url);
    }
}
