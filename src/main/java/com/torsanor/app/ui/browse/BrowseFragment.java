/*
 * Shows a web page in a WebView and turns special markers in its links into native actions:
 * opening another instance of this fragment for a result, finishing with a result code, starting
 * login, or handing sms, tel and apk links to other apps. Instances chain together through
 * activity results. A child opened for a dbnewopen link finishes with RESULT_OK plus a url, or
 * with resultCodeRefresh. The parent's onActivityResult then navigates, reloads or passes the
 * refresh further up. The page also calls back through the duiba_app JavaScript object, whose
 * localRefresh sets the flag that onBackPressed turns into RESULT_OK on the mall home page.
 */
package com.torsanor.app.ui.browse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsanor.app.AppConfig2;
import com.torsanor.app.R;
import com.torsanor.app.ui.ShareBrowseFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.browser.BaseChromeClient;

public class BrowseFragment extends ShareBrowseFragment {

    /**
     * Request codes for login and for child pages, plus a custom result code that tells the parent
     * to refresh or to finish in turn; resultCodeRefresh is compared against resultCode, never
     * requestCode.
     */
    private final int requestCodeDbLogin = 1;
    private final int requestCodeLogin = 2;
    private final int resultCodeRefresh = 3;

    /**
     * Read once from the isMallHomePage argument and false when no arguments were passed; on the
     * home page a refresh result reloads the page instead of being passed up.
     */
    private boolean mallHomePage;

    /**
     * Set by the page through JsBridge.localRefresh; decides whether leaving the home page reports
     * RESULT_OK.
     */
    private boolean localRefreshed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            mallHomePage = args.getBoolean("isMallHomePage", false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setWebViewClient(new BrowseWebViewClient());
        webView.setWebChromeClient(new BaseChromeClient(progressBar) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Uses the page's document title as the toolbar title.
                titleView.setText(title);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // Exposes JsBridge to page scripts as window.duiba_app; JavaScript must be enabled, as
        // just above, for the page to call it.
        webView.addJavascriptInterface(new JsBridge(), "duiba_app");

        webView.loadUrl(url);
    }

    @Override
    protected void setupToolbar(Bundle savedInstanceState) {
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Caps the title view at ten ems wide so long page titles stay bounded.
        titleView.setMaxEms(10);
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        // Always consumes back and closes the activity, never stepping back through WebView
        // history; RESULT_OK is set only when this is the mall home page and the page has reported
        // a local refresh.
        if (mallHomePage && localRefreshed) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the page react when it is shown again, for example after a dbnewopen child closes;
        // the script calls onDBNewOpenBack only if the page defines it. evaluateJavascript exists
        // from KitKat on, so older versions fall back to a javascript: url.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    onResult(s);
                }

                public void onResult(String s) {
                }
            });
        } else {
            webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
        }
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from login reopens the mall with the current page as redirect, and RESULT_OK
        // from a child opens the child's url extra or the current url. resultCodeRefresh cascades:
        // a non-home page passes it up and finishes, while the home page reloads only when the
        // data extra is true, as sent for a dbbackrootrefresh link.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeLogin) {
                String url = AppConfig2.H5Urls.integralMallUrl + "?redirect=" + webView.getUrl();
                webView.loadUrl(url);
            } else if (null != data) {
                String url = data.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    // Stores the new url so shouldOverrideUrlLoading treats it as this fragment's
                    // own page.
                    this.url = url;
                } else {
                    this.url = webView.getUrl();
                }
                webView.loadUrl(this.url);
            } else {
                webView.reload();
            }
        } else if (resultCodeRefresh == resultCode) {
            if (!mallHomePage) {
                Activity activity = getActivity();
                activity.setResult(resultCodeRefresh);
                activity.finish();
            } else {
                // A plain dbbackroot result carries no intent, so the home page stops here without
                // reloading.
                if (null == data) {
                    return;
                }
                boolean isSuccess = data.getBooleanExtra("data", false);
                if (isSuccess) {
                    webView.reload();
                }
            }
        }
    }

    /**
     * Finishes with resultCodeRefresh and data=true, which makes the mall home page reload once
     * the result reaches it.
     */
    private void getDefaultShareImage() {
        Activity activity = getActivity();
        Intent intent = new Intent();
        intent.putExtra("data", true);
        activity.setResult(resultCodeRefresh, intent);
        activity.finish();
    }

    /**
     * Finishes with resultCodeRefresh and no intent; ancestors keep finishing up to the home page,
     * which then does not reload.
     */
    private void finishWithoutData() {
        Activity activity = getActivity();
        activity.setResult(resultCodeRefresh);
        activity.finish();
    }

    private class BrowseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the link was handled here; false lets the WebView load it
            // itself, which happens for any scheme other than sms, tel, http and https.
            boolean handle = true;
            Uri uri = Uri.parse(url);
            if (BrowseFragment.this.url.equals(url)) {
                view.loadUrl(url);
            } else {
                if (url.startsWith("sms:") || url.startsWith("tel:")) {
                    // 跳转到对应的应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // Catching ActivityNotFoundException keeps a device with no dialer or
                        // messaging app on the current page.
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理的应用
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Markers are matched anywhere in the url, so longer ones must be tested
                    // first: dbbackrootrefresh before dbbackroot, and both dbbackroot and
                    // dbbackrefresh before dbback, or a shorter marker would take the link.
                    if ("/client/dblogin".equals(uri.getPath())) {
                        AppNavigator.openRegisterOrLoginForResult(BrowseFragment.this, requestCodeDbLogin);
                    } else if (url.contains("dbnewopen")) { // 打开新页面,并且 回退到本页面 刷新页面
                        String newUrl = url.replace("dbnewopen", "none");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", newUrl);
                        bundle.putBoolean("hideShareView", true); //隐藏分享view
                        // Uses requestCodeDbLogin, which onActivityResult handles like any request
                        // code other than requestCodeLogin.
                        ActivityNavigator.startFragmentForResult(BrowseFragment.this, BrowseFragment.class, bundle, requestCodeDbLogin);
                    } else if (url.contains("dbbackrootrefresh")) {
                        getDefaultShareImage();
                    } else if (url.contains("dbbackroot")) {  //回退到app根页面，不刷新
                        finishWithoutData();
                    } else if (url.contains("dbbackrefresh")) {
                        // Hands the url, with its marker replaced by none, back to the parent,
                        // whose onActivityResult loads it.
                        String newUrl = url.replace("dbbackrefresh", "none");
                        Intent data = new Intent();
                        data.putExtra("url", newUrl);
                        data.putExtra("hideShareView", true); //隐藏分享view
                        Activity activity = getActivity();
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    } else if (url.contains("dbback")) {
                        getActivity().finish();
                    } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    handle = false;
                }
            }
            return handle;
        }

    }

    /**
     * Its methods run when page scripts call duiba_app.login() or duiba_app.localRefresh(value).
     */
    private class JsBridge {

        @JavascriptInterface
        public void login() {
            AppNavigator.openRegisterOrLoginForResult(BrowseFragment.this, requestCodeLogin);
        }

        @JavascriptInterface
        public void localRefresh(String value) {
            localRefreshed = true;
        }

    }

}
