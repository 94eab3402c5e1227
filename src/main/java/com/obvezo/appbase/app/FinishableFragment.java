package com.obvezo.appbase.app;

/**
 * Marker: the host activity is finished on a direct-return event.
 */
public interface FinishableFragment {
}
