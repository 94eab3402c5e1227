/*
 * Adds a two-way script bridge and event forwarding to the base web view. The constructor
 * registers AppInterface under the name "app". Each of its methods runs on the WebView's bridge
 * thread and posts its request to the main thread, where the JsActionListener set through
 * setListener receives it. Answers go back through callScript, which builds a javascript: URL
 * calling a JsBridge function and loads it on the main thread. setWebUrlLoadingInterface installs
 * a WebViewClient and a WebChromeClient that forward page events to a WebViewCallback. Listener
 * and callback may be null or replaced at any time, because every forward reads them when its
 * event arrives.
 */
package com.torsanor.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

/**
 * The app's H5 web view. Besides the base view's settings it carries the two-way bridge the app's
 * own pages use:
 * <ul>
 * <li>the page calls the app through the script object "app" (pick a photo, a date or one item of a
 * list, sign in, fill in the user's info, page loaded), which hands each call to the
 * {@link JsActionListener};</li>
 * <li>the app answers through the page's own {@code JsBridge} object (notifyLogin, userInfo
 * cancelled, setPhoto);</li>
 * <li>page events (progress, start, finish, errors, links) go to the {@link WebViewCallback}.</li>
 * </ul>
 */
public class BaseWebView extends com.obvezo.appbase.browser.BaseWebView {

    /**
     * Read on the main thread inside the posted runnables; while it is null, the page's calls are
     * dropped.
     */
    private JsActionListener listener;
    /**
     * The installed clients read this field at each event, through BaseWebView.this. They follow
     * its current value, null included.
     */
    private WebViewCallback callback;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered at construction so the object exists before any page loads; the page sees it
        // as window.app.
        addJavascriptInterface(new AppInterface(), "app");
    }

    public void setListener(JsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Routes the page's loading events and its link taps to callback.
     */
    public void setWebUrlLoadingInterface(WebViewCallback callback) {
        this.callback = callback;
        // Replaces whatever WebViewClient was set before. A later setWebViewClient call ends the
        // forwarding in the same way.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback this answers false, so the view loads every link itself.
                return BaseWebView.this.callback != null && BaseWebView.this.callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base behaviour runs first, then the callback sees the event.
                super.onPageStarted(view, url, favicon);
                if (BaseWebView.this.callback != null) {
                    BaseWebView.this.callback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (BaseWebView.this.callback != null) {
                    BaseWebView.this.callback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (BaseWebView.this.callback != null) {
                    BaseWebView.this.callback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        // Also replaces the chrome client. A later setWebChromeClient call, such as the one in
        // ShareBrowseFragment's content view, drops the progress forwarding.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (BaseWebView.this.callback != null) {
                    BaseWebView.this.callback.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    /**
     * Tells the page the user has signed in, with the session token.
     */
    public void notifyLogin(String token) {
        callScript("notifyLogin", token);
    }

    /**
     * Tells the page the user left the user-info screen without saving.
     */
    public void notifyUserInfoCanceled() {
        callScript("notifyUserInfoCanceled", null);
    }

    /**
     * Hands the page the local path of the photo picked for it (null when none was picked).
     */
    public void setPhoto(String path) {
        callScript("setPhoto", path);
    }

    /**
     * With a null argument this builds JsBridge.function(), otherwise
     * JsBridge.function('argument'). For example, notifyLogin with token abc loads
     * javascript:JsBridge.notifyLogin('abc').
     */
    private void callScript(final String function, final String argument) {
        final String script = argument == null
                ? String.format("javascript:JsBridge.%s()", function)
                : String.format("javascript:JsBridge.%s('%s')", function, argument);
        // loadUrl must run on the view's thread. Posting lets callers use notifyLogin, setPhoto
        // and the rest from any thread, and the queued scripts run in call order.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    /**
     * The calls the page makes through the script object "app". They arrive on the bridge thread
     * and are passed on on the main thread.
     */
    private class AppInterface {

        @JavascriptInterface
        public void getPhoto() {
            // Bridge methods run on a thread the WebView owns; posting moves the listener call to
            // the main thread. The listener is read when the runnable runs, not when the page
            // calls.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPhotoRequested();
                    }
                }
            });
        }

        /**
         * @param time     the date to start from, in milliseconds (empty or 0: today)
         * @param maxDate  the latest date allowed, in milliseconds (empty: none)
         */
        @JavascriptInterface
        public void chooseDate(final String time, final String maxDate) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // selected stays null when the page gives no maximum, and the listener
                        // then gets no upper limit.
                        Calendar selected = null;
                        if (!TextUtils.isEmpty(maxDate)) {
                            selected = Calendar.getInstance();
                            selected.setTimeInMillis(Long.parseLong(maxDate));
                        }
                        // An empty time becomes 0; any other text is parsed as milliseconds. For
                        // example, ("", "") gives chooseDate(0, null).
                        listener.chooseDate(TextUtils.isEmpty(time) ? 0 : Long.parseLong(time), selected);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pageLoaded() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.markPageLoaded();
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.requestLogin();
                    }
                }
            });
        }

        @JavascriptInterface
        public void userInfo() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.requestUserInfo();
                    }
                }
            });
        }

        @JavascriptInterface
        public void singleChoice(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The JSON text reaches the listener unparsed.
                        listener.showSingleChoice(json);
                    }
                }
            });
        }
    }

    /**
     * What the page asks of the app.
     */
    public interface JsActionListener {

        /**
         * Answered through setPhoto, with null when nothing was picked.
         */
        void onPhotoRequested();

        /**
         * @param timeInMillis the date the picker starts at, 0 for today
         * @param selected     the latest date the user may pick, or null
         */
        void chooseDate(long timeInMillis, Calendar selected);

        /**
         * Comes from the page's own app.pageLoaded call, not from the WebViewClient's
         * onPageFinished.
         */
        void markPageLoaded();

        /**
         * Answered through notifyLogin once the user has signed in.
         */
        void requestLogin();

        /**
         * Answered through notifyUserInfoCanceled when the user leaves without saving.
         */
        void requestUserInfo();

        void showSingleChoice(String jsonData);
    }

    /**
     * The page's loading events and link taps.
     */
    public interface WebViewCallback {

        /**
         * newProgress is the WebView's load progress, from 0 to 100.
         */
        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        /**
         * @return true when the app handled the link and the view must not load it
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * Fed from the four-argument onReceivedError; errorCode is one of WebViewClient's ERROR_
         * constants.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}
