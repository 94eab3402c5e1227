/*
 * Gives status bar code the host activity and the view it colours, whatever fragment class
 * implements it.
 */
package com.obvezo.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A fragment that draws its own status bar background, so the status bar colour can follow the
 * page.
 */
public interface StatusBarFragment {
    FragmentActivity getActivity();

    View getStatusBarView();
}
