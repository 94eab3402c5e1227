/*
 * Shows a web page in a ShareBrowseFragment and wires a NativeJsBridge to it. The bridge is
 * installed as the WebView's listener, as its URL-loading handler and as the JavaScript object
 * named native, and only then is the url loaded. The bridge opens other screens with request codes
 * 33 to 37, and onActivityResult turns their results back into page scripts or bridge calls. The
 * share button stays hidden unless a page finishes without having called markPageLoaded while the
 * share view is not suppressed.
 */
package com.torsanor.app.ui.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.ui.BaseWebView;
import com.torsanor.app.ui.ShareBrowseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.mediapicker.Resource;

import java.util.ArrayList;

public class WebBrowseFragment extends ShareBrowseFragment {

    /**
     * The inherited webView, cast once to BaseWebView for its bridge-related methods such as
     * notifyLogin and notifyUserInfoCanceled.
     */
    private BaseWebView webView2;
    private NativeJsBridge bridge;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView2 = (BaseWebView) this.webView;
        // Runs after every page load: false means the page never called markPageLoaded, which is
        // the only case where the share view is shown.
        bridge = new NativeJsBridge(webView2, progressBar, this, new NativeJsBridge.PageStateListener() {
            @Override
            public void onLoadStateChanged(boolean finished) {
                if (!finished && !isHideShareView) {
                    if (shareView != null) {
                        shareView.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideShareButton();
                }
            }

            @Override
            public void onTitleReceived(String title) {
                if(TextUtils.isEmpty(WebBrowseFragment.this.title) && titleView != null) {
                    // No fixed title: show the title of the loaded page
                    titleView.setText(webView.getTitle());
                }
            }
        });
        webView2.setListener(bridge);
        webView2.setWebUrlLoadingInterface(bridge);
        // Page scripts reach the bridge's @JavascriptInterface methods under this name, for
        // example native.getPhoto('cb').
        webView2.addJavascriptInterface(bridge, "native");
        // The share button starts hidden; only onLoadStateChanged can show it later.
        hideShareButton();
        webView2.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from any screen opened with 33, such as the used-car screen or a redirect
            // page, always tells the page to go back, whatever the result code.
            case 33:
                webView2.loadUrl("javascript:JsBridge.goback()");
                break;
            case 34:
                if(resultCode == Activity.RESULT_OK) {
                    webView2.notifyLogin(App.getToken());
                }
                break;
            case 35:
                if(resultCode != Activity.RESULT_OK) {
                    webView2.notifyUserInfoCanceled();
                }
                break;
            case 36:
                if(resultCode != Activity.RESULT_OK) {
                    webView2.loadUrl("javascript:JsBridge.bindMobile('cancel')");
                } else {
                    webView2.loadUrl("javascript:JsBridge.bindMobile('success')");
                }
                break;
            // A cancelled pick passes null, so the page still gets its callback. A RESULT_OK with
            // an empty or null list calls nothing, so the bridge's pending photo callback stays
            // set.
            case 37:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ArrayList<Resource> medias = (ArrayList<Resource>) bundle.getSerializable("select_result");
                    if (medias != null && medias.size() > 0) {
                        Resource resource = medias.get(0);
                        if (resource != null) {
                            bridge.onPhotoSelected(resource);
                        }
                    }
                } else {
                    bridge.onPhotoSelected(null);
                }
                break;
            // Payment result: the pay_result extra is mapped to a message string. Example:
            // "cancel" gives msgId 2 and R.string.charge_cancel. Any other value, or a null
            // pay_result, keeps the error_msg extra as the message.
            case 199:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");
                    int msgId = -1;
                    if (result != null) {
                        switch (result) {
                            case "success":
                                msgId = 0;
                                break;
                            case "fail":
                                msgId = 1;
                                break;
                            case "cancel":
                                msgId = 2;
                                break;
                            case "invalid":
                                msgId = 3;
                                break;
                        }
                        switch (msgId) {
                            case 0:
                                errorMsg = getString(R.string.charge_success);
                                break;
                            case 1:
                                errorMsg = getString(R.string.charge_fail);
                                break;
                            case 2:
                                errorMsg = getString(R.string.charge_cancel);
                                break;
                            case 3:
                                errorMsg = getString(R.string.charge_invalid);
                                break;
                        }
                    }
                    Toaster.showMessage(errorMsg);
                } else {
                    // Any result other than RESULT_OK is shown as cancelled.
                    Toaster.showMessage(R.string.charge_cancel);
                }
                break;
            default:
        }
    }
}
