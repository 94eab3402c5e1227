/*
 * Each item is min plus its index, formatted on demand, so no list of texts is ever kept.
 */
package com.obvezo.appbase.view.wheelview;

import android.content.Context;

/**
 * The whole numbers from min to max, each written with a format such as "%s年".
 */
public class NumberWheelAdapter extends AbstractWheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;

    /**
     * @param format the text of one item with its number as the only argument; null writes the
     *               bare number
     */
    public NumberWheelAdapter(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are items: 1900 to 2024 give 125.
        return max - min + 1;
    }

    /**
     * Index 0 is min: with min 1900 and "%s年", index 124 reads "2024年".
     */
    @Override
    public CharSequence getItemText(int index) {
        int value = min + index;
        // The format receives the int as its only argument, so both %s and %d work.
        return format != null ? String.format(format, value) : String.valueOf(value);
    }
}
