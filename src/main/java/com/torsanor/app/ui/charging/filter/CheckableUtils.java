/*
 * Static helpers over lists of Checkable items that count, set or combine the checked ones, using
 * each item's hashCode as its numeric id.
 */
package com.torsanor.app.ui.charging.filter;

import android.widget.Checkable;

import java.util.List;

public class CheckableUtils {
    /**
     * Comma-joins the hashCodes of the checked items in list order, so checked codes 3 and 5 give
     * "3,5"; a null list, an empty list or nothing checked gives null rather than an empty string.
     */
    public static <M extends Checkable> String joinCheckedIds (List<M> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null && items.size() != 0) {
            for (M item : items) {
                if (item.isChecked()) {
                    if (builder.length() > 0) builder.append(",");
                    builder.append(item.hashCode());
                }
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * ORs the hashCodes of the checked items into one flag, so codes 1 and 4 give 5; the result
     * stays null when the list is null, empty or has nothing checked.
     */
    public static <M extends Checkable> Integer bitwiseOrChecked (List<M> items) {
        Integer bitFlag = null;
        if (items != null && items.size() != 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                Checkable item = items.get(i);
                if (item.isChecked()) {
                    if (bitFlag == null) bitFlag = item.hashCode();
                    else bitFlag = item.hashCode() | bitFlag;
                }
            }
        }
        return bitFlag;
    }

    public static <M extends Checkable> int countChecked (List<M> items) {
        int count = 0;
        if (items != null && items.size() != 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                count += items.get(i).isChecked() ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Unlike the helpers above, this has no null check, so a null list throws.
     */
    public static <M extends Checkable> void checkAll (List<M> items) {
        for (M item : items) {
            item.setChecked(true);
        }
    }

    public static <M extends Checkable> void uncheckAll (List<M> items) {
        for (M item : items) {
            item.setChecked(false);
        }
    }
}
