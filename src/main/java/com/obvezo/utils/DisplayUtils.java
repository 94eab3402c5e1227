/*
 * Converts dp lengths to whole screen pixels, using the density from the context's display
 * metrics.
 */
package com.obvezo.utils;

import android.content.Context;

/**
 * Conversions between density-independent and physical pixels.
 */
public class DisplayUtils {

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private DisplayUtils() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp on a 2.75 density screen gives 28 (27.5 rounds up), and
     * -48 dp at density 3 gives -144.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
