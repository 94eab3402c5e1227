/*
 * Shows a web page inside the app, taking its URL and an optional title from the fragment
 * arguments. The view is built in onCreateContentView, and onViewCreated then loads the URL after
 * setting up the status bar, keyboard mode and toolbar. The web view follows the fragment
 * lifecycle for pause, resume and destroy. Back first walks the page history, and the toolbar's
 * close icon finishes the activity.
 */
package com.obvezo.appbase.browser;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.R;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;

/**
 * 网络页面
 */
public class BrowserFragment extends BaseFragment {
    protected String title;
    protected String url;
    protected TextView titleView;
    protected BaseWebView webView;
    protected ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made translucent here, before the view exists. That is why onViewCreated later pads the
        // header by the status bar height.
        TranslucentStatusBar.setTranslucent(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // Either value may be absent. AppUtil.linkifyText sets only "url", which leaves the
            // title null.
            url = args.getString("url");
            title = args.getString("title");
        }
    }

    @Override
    protected String getPageName() {
        return title;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_base_browse, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (BaseWebView) view.findViewById(R.id.webview);
        // The bar follows the page's loading; subclasses may set a client of their own.
        webView.setWebChromeClient(new BaseChromeClient(progressBar));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        //键盘弹出时调整布局大小，默认隐藏键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getContainerView().setFitsSystemWindows(true);
        // Because the translucent status bar lies over the top of the window, the header is pushed
        // down by its height.
        getHeaderLayout().setPadding(0, getStatusBarHeight(), 0, 0);
        setupToolbar(savedInstanceState);
        if (webView != null) {
            // Loading waits until the toolbar is set up. The null check covers a layout without
            // the web view id.
            webView.loadUrl(url);
        }
    }

    protected void setupToolbar(Bundle savedInstanceState) {
        Toolbar toolbar = getToolbar();
        //set close icon
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_close_black);
        //set back icon click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        titleView = AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Caps the title at 10 ems so that a long page title does not run into the close icon.
        titleView.setMaxEms(10);
    }

    /**
     * 回退
     *
     * @return true 拦截返回事件
     */
    @Override
    public boolean onBackPressed() {
        // Back goes through the page history first. Returning false lets the host carry on with
        // its normal back handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The web view resumes before super.onResume, and pauses only after super.onPause.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and dropped with the view. onCreateContentView looks the fields up again
            // if the view is recreated, and the null checks elsewhere guard calls made in between.
            webView.destroy();
            webView = null;
        }
        titleView = null;
        progressBar = null;
        super.onDestroyView();
    }
}
