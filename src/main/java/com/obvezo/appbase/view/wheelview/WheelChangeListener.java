package com.obvezo.appbase.view.wheelview;

/**
 * Told when a wheel's current item changes, by the user or by setCurrentItem.
 */
public interface WheelChangeListener {
    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the index before the change
     * @param newValue the index now current
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
