/*
 * Shows one article-like topic as a list whose header holds the title, a web view of the item's
 * detailUrl and the like strip, while the base post-detail fragment supplies the comments, the
 * presenter and the bars. onCreate forces the topic model type only when the caller gave no type.
 * initHeaderViews builds the header once per view and rebinds it from socialModel on every call.
 * loadedUrl and pageLoaded tie the web view to the item: the page loads only when the URL changes,
 * and taps go to AppNavigator only after that page has finished loading. The lifecycle overrides
 * resume, pause and destroy the web view along with the fragment.
 */
package com.torsanor.app.ui.common.topicNewsDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.common.postDetail.BasePostDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailContract;
import com.torsanor.app.ui.common.postDetail.PostDetailPresenterImpl;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ViewUtils;
import com.obvezo.appbase.browser.BaseWebView;

/**
 * The detail page of a topic that is a news article or an activity (a topic with a detailUrl): its
 * title, its own web page (detailUrl), who liked it, its comments below, and the comment and like
 * bar of the post detail pages.
 * <p>
 * Arguments: "topicModelId" and "topicModelType" (the topic lists and the chat cards pass the
 * item's type, 21 to 23); a link (AppNavigator, social/topicDetial?tid) gives the id alone, and the
 * item is then loaded as a topic, type 20, as TopicDetailPresenter loads topics. The callers also
 * pass "carBrandId", the brand their list showed; the article does not depend on it.
 */
public class TopicNewsDetailFragment extends BasePostDetailFragment implements PostDetailContract.PostDetailContractView {

    /** Model type the server loads any topic under */
    private static final int TYPE_TOPIC = 20;

    private TextView titleView;
    private BaseWebView webView;
    /** The page the web view holds, so a reload of the item does not reload the same page */
    private String loadedUrl;
    /** Once the article is loaded, links tapped in it are opened as the app opens links */
    private boolean pageLoaded;

    /**
     * The item, its comments and its likes all go through the shared post-detail presenter, which
     * is built on this fragment's handler.
     */
    @Override
    public BasePresenter createPresenter() {
        return new PostDetailPresenterImpl(getHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is forced to 20 only when there is neither a model nor a type, as with a link
        // that carries just the id; a type given in the arguments is left to the base class.
        if (socialModel == null && (getArguments() == null || !getArguments().containsKey("topicModelType"))) {
            defaultModelType = TYPE_TOPIC;
        }
    }

    @Override
    protected String getTitle() {
        // Falls back to the fixed title while the item is not loaded yet or has no name.
        return socialModel != null && !TextUtils.isEmpty(socialModel.name) ? socialModel.name : "详情";
    }

    /** One analytics name for every article, whatever its title */
    @Override
    protected String getPageName() {
        return "资讯详情";
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The brand row of the shared post layout has no use on an article, so it is hidden.
        mBrandNameLayout.setVisibility(View.GONE);
        // The article stays above the hint while it has no comments.
        View emptyView = ViewUtils.createEmptyView(inflater, mListView, "暂无评论", R.drawable.ic_comment_nothing);
        emptyView.setBackgroundColor(Color.WHITE);
        adapter.setEmptyView(emptyView);
        adapter.setEmptyEnabled(true);
    }

    @Override
    protected void initHeaderViews() {
        // The header is built once per view; onDestroyView clears headerView, so a recreated view
        // builds a fresh header and a fresh web view.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.header_topic_news_detail, mListView, false);
            adapter.setHeaderView(headerView);
            titleView = (TextView) headerView.findViewById(R.id.title);
            webView = (BaseWebView) headerView.findViewById(R.id.webview);
            adorableView = (AdorableView) headerView.findViewById(R.id.adorab_layout);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Before the first page finishes, redirects stay inside the web view so the
                    // article can load. Afterwards a tapped link goes to AppNavigator, and the web
                    // view loads it itself only when handleLink returns false.
                    return pageLoaded && AppNavigator.handleLink(getActivity(), url, null);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pageLoaded = true;
                }
            });
            // A new web view holds no page, so forgetting the old URL makes the check below load
            // the page again even when the item is unchanged.
            loadedUrl = null;
        }
        // Runs on every bind and dereferences socialModel without a check, so the item must be set
        // by then.
        titleView.setText(socialModel.name);
        // With the same URL as the last bind, the page is kept, so a second bind of the same item
        // does not reload the article.
        if (!TextUtils.isEmpty(socialModel.detailUrl) && !socialModel.detailUrl.equals(loadedUrl)) {
            loadedUrl = socialModel.detailUrl;
            // Reset before loading, so redirects of the new page stay in the web view until it
            // finishes.
            pageLoaded = false;
            webView.loadUrl(loadedUrl);
        }
        // Without a detailUrl the web view is hidden, and only the title, the likes and the
        // comments remain.
        webView.setVisibility(TextUtils.isEmpty(socialModel.detailUrl) ? View.GONE : View.VISIBLE);
        adorableView.bind(this, socialModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super so it ends with the view; nulling it keeps onResume and
            // onPause from reaching a destroyed web view.
            webView.destroy();
            webView = null;
        }
        headerView = null;
        super.onDestroyView();
    }
}
