package com.obvezo.appbase.app;

/**
 * Marker: the fragment is closed through the application on a direct-return event.
 */
public interface ClosableFragment {
}
