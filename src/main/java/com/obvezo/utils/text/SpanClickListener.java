/*
 * A single-method callback through which a tapped span passes on the view that was tapped.
 */
package com.obvezo.utils.text;

import android.view.View;

/**
 * Receives taps on a span set with SpanUtils.setClickableSpan or SpanUtils.setLinkListener.
 */
public interface SpanClickListener {
    void onClick(View widget);
}
