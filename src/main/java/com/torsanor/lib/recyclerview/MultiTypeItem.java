/*
 * Lets the adapter ask each item for the key of its layout, so one list can mix several row
 * layouts.
 */
package com.torsanor.lib.recyclerview;

/**
 * An item of a BaseRecyclerAdapter built with several layouts: its type is the key of its layout in
 * the adapter's layout map.
 */
public interface MultiTypeItem {

    int getItemType();
}
