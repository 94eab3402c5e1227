/*
 * Configures every instance at construction with JavaScript, DOM storage and screen-fitted layout,
 * and keeps navigation inside the view. Its destroy detaches it from its parent before releasing
 * the WebView.
 */
package com.obvezo.appbase.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: scripts and web storage on, pages fitted to the screen, and links opened in
 * the view itself rather than handed to a browser.
 */
public class BaseWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode loads pages that declare a wide layout
        // zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Without a client of its own a WebView hands every link to the system browser.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Leaves the view tree first: a WebView destroyed while still attached keeps its window
     * alive.
     */
    @Override
    public void destroy() {
        // Only a ViewGroup parent can remove the view; a view with no parent goes straight to
        // destroy.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }
}
