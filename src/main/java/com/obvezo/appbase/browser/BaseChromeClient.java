/*
 * Mirrors a WebView's page loading progress in a horizontal ProgressBar whose maximum is fixed at
 * construction. The bar shows and advances while a page loads and is hidden when loading
 * completes.
 */
package com.obvezo.appbase.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress in a horizontal ProgressBar and hides the bar once the page is
 * loaded. Subclasses override onReceivedTitle for the page title.
 */
public class BaseChromeClient extends WebChromeClient {
    private static final int MAX_PROGRESS = 100;

    private final ProgressBar progressBar;

    public BaseChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
        progressBar.setMax(MAX_PROGRESS);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // 100 is the full value the WebView reports, so at 100 the bar goes away; any lower value,
        // such as 35 on a later navigation, makes it visible again.
        if (newProgress >= MAX_PROGRESS) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
