/*
 * Implemented by fragments that BaseFragment.onNotify asks to retry on bus events.
 */
package com.obvezo.appbase.app;

public interface RetryableFragment {
    void retry();
}
