/*
 * A URLSpan that holds the address of one found link, plus a factory interface through which the
 * code that finds addresses lets its caller choose which span is made for each one.
 */
package com.obvezo.utils.text;

import android.text.style.URLSpan;

/**
 * Link over a web address found in text by LinkUtils. The default tap opens the address in the app
 * that handles it; a subclass may route it elsewhere.
 */
public class LinkSpan extends URLSpan {

    public LinkSpan(String url) {
        super(url);
    }

    public String getUrl() {
        return getURL();
    }

    /**
     * Makes the span for one address found by LinkUtils.addLinks.
     */
    public interface Factory {
        LinkSpan create(String url);
    }
}
