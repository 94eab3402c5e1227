/*
 * Contract for the load-more footer: create its view, then show loading, completion or an error.
 */
package com.torsanor.app.ui.view.loadmore;

import android.view.View;
import android.view.ViewGroup;

public interface LoadMoreView {

    View createView(ViewGroup parent);

    void showLoading();

    void showComplete(boolean complete);

    void showError(Throwable e);
}
