/*
 * Builds on BrowserFragment in three steps. onCreate reads the hide flag from the arguments.
 * onCreateContentView inflates a layout holding the progress bar and a BaseWebView and hands the
 * bar to a BaseChromeClient. setupToolbar adds the share icon at the toolbar's end. A tap calls
 * sharePage, which reads the view's current address and title and opens SocialShareDialog with
 * them. The icon is always created and only hidden, so subclasses can show it again through
 * shareView.
 */
package com.torsanor.app.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torsanor.app.R;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.obvezo.appbase.browser.BaseChromeClient;
import com.obvezo.appbase.browser.BrowserFragment;

/**
 * A web page of the app (arguments "url", "title") whose toolbar has a share button that shares the
 * page's link and title. The argument "hideShareView" (true) leaves the button out for good;
 * otherwise the subclass shows it (shareView) or hides it (hideShareButton) as the page loads. The
 * page is shown in the app's own BaseWebView, so subclasses may use its script bridge.
 */
public class ShareBrowseFragment extends BrowserFragment {

    /**
     * Null until setupToolbar runs; hideShareButton checks for that.
     */
    protected View shareView;
    protected boolean isHideShareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or a missing key count as false, so the button shows by default.
        isHideShareView = args != null && args.getBoolean("hideShareView", false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_share_browse, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // R.id.webview in content_share_browse must be a BaseWebView, or the cast throws.
        webView = (BaseWebView) view.findViewById(R.id.webview);
        // Replaces the view's chrome client with a BaseChromeClient given the progress bar.
        webView.setWebChromeClient(new BaseChromeClient(progressBar));
        return view;
    }

    @Override
    protected void setupToolbar(Bundle savedInstanceState) {
        super.setupToolbar(savedInstanceState);
        Toolbar toolbar = getToolbar();
        ImageView share = new ImageView(getActivity());
        share.setImageResource(R.drawable.ic_toolbar_share);
        share.setScaleType(ImageView.ScaleType.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_icon_size);
        // The icon is a square of the toolbar icon size, placed at the end and centred vertically.
        toolbar.addView(share, new Toolbar.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage();
            }
        });
        shareView = share;
        if (isHideShareView) {
            // Hidden after it is added, so shareView still refers to a view that subclasses can
            // show.
            hideShareButton();
        }
    }

    protected void hideShareButton() {
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the page now shown: its address, and its title (the fixed title if there is one).
     */
    protected void sharePage() {
        if (webView == null) {
            return;
        }
        // Prefers the address now loaded, which can differ from the url argument after redirects
        // or link taps. Before anything has loaded, it falls back to the argument.
        String pageUrl = webView.getUrl() != null ? webView.getUrl() : url;
        // A title argument wins over the page's own title. With neither, the shared title is null.
        String pageTitle = title != null ? title : webView.getTitle();
        SocialShareDialog dialog = new SocialShareDialog(this);
        dialog.setShareModel(new ShareModel(pageUrl, pageTitle));
        dialog.show();
    }
}
