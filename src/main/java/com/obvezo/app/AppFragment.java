/*
 * Builds every page's view tree in code, asks the subclass for content, and switches the container
 * between the content and the loading, error and empty views, each made on first use, with
 * showState leaving only the chosen one visible. onCreateView creates all view references and
 * onDestroyView drops them, so the view getters return null outside that span. The header, status
 * bar view and toolbar are exposed for pages to style, and a per-fragment MainHandler lets pages
 * queue main-thread work.
 */
package com.obvezo.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.MainHandler;
import com.obvezo.R;

import butterknife.ButterKnife;

/**
 * The page scaffold every screen fragment is built on:
 * <pre>
 * root (RelativeLayout)
 *   header layout (status bar view, header with the toolbar, divider)
 *   container (the content view, and the loading, error and empty state views)
 * </pre>
 * Subclasses give the content through onCreateContentView. The container sits below the header
 * unless setHeaderOverlay(true) lays the header over it.
 */
public abstract class AppFragment extends Fragment implements StatusBarFragment {

    protected RelativeLayout rootView;
    private LinearLayout headerLayout;
    private View statusBarView;
    private FrameLayout header;
    private Toolbar toolbar;
    private View divider;
    private FrameLayout containerView;
    private View contentView;
    private View loadingView;
    private View errorView;
    /**
     * The empty state (layout_base_empty: ImageView icon, TextView tips), made on first showing;
     * pages may restyle it in showEmptyView after calling super.
     */
    protected ViewGroup emptyView;
    private View.OnClickListener onErrorClickListener;
    private View.OnClickListener onEmptyClickListener;

    /**
     * The page's content, or null for a page with no content of its own.
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Declared final, so subclasses supply only content through onCreateContentView and always get
     * the scaffold.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        rootView = new RelativeLayout(context);

        headerLayout = new LinearLayout(context);
        // The container's BELOW rule points at this id, so the header and the container must stay
        // in the same RelativeLayout.
        headerLayout.setId(R.id.app_fragment_header_layout);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        statusBarView = new View(context);
        // The status bar view is only as high as the status bar while the window draws under it.
        statusBarView.setVisibility(View.GONE);
        headerLayout.addView(statusBarView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        header = new FrameLayout(context);
        toolbar = new Toolbar(context);
        toolbar.setContentInsetsAbsolute(0, 0);
        // The toolbar's height is fixed to SystemBarMetrics.getToolBarHeight and its content
        // insets are zeroed, so page views placed in it start at the left edge.
        header.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, new SystemBarMetrics(context).getToolBarHeight()));
        headerLayout.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundResource(R.drawable.divider);
        // The divider is one pixel high, not one dp.
        headerLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.BELOW, R.id.app_fragment_header_layout);
        // The container is added before the header, so the header is drawn on top of it; this is
        // what lets setHeaderOverlay(true) show the header over the content.
        rootView.addView(containerView, containerParams);
        rootView.addView(headerLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // containerView is passed only as the parent for layout params; the returned view is added
        // here.
        contentView = onCreateContentView(inflater, containerView, savedInstanceState);
        if (contentView != null) {
            containerView.addView(contentView);
        }
        // The pages' @Bind fields and @OnClick methods are bound here, over the whole scaffold.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // All view fields are cleared, which makes isViewValid false; the click listeners and the
        // handler are kept and reused when the view is created again.
        super.onDestroyView();
        ButterKnife.unbind(this);
        rootView = null;
        headerLayout = null;
        statusBarView = null;
        header = null;
        toolbar = null;
        divider = null;
        containerView = null;
        contentView = null;
        loadingView = null;
        errorView = null;
        emptyView = null;
    }

    /**
     * Back press from the host. True when the page consumed it.
     */
    public boolean onBackPressed() {
        return false;
    }

    private MainHandler handler;

    /**
     * The fragment's own handler on the main looper, made on first use: clearing it
     * (removeCallbacksAndMessages) drops this page's pending work only, not every page's.
     */
    public MainHandler getHandler() {
        // The handler outlives onDestroyView, so work posted for a destroyed view still runs
        // unless the page clears it or checks isViewValid.
        if (handler == null) {
            handler = new MainHandler() {
                @Override
                protected void processMessage(android.os.Message msg) {
                }
            };
        }
        return handler;
    }

    /**
     * True while the view exists and the fragment is attached, so an answer that arrives late
     * can tell whether it may still touch the views.
     */
    public boolean isViewValid() {
        // rootView is checked first because it is the only test here that turns false at
        // onDestroyView while the fragment is still added.
        return rootView != null && isAdded() && !isDetached() && getActivity() != null;
    }

    public View getRootView() {
        return rootView;
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getHeader() {
        return header;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getDivider() {
        return divider;
    }

    @Override
    public View getStatusBarView() {
        return statusBarView;
    }

    public FrameLayout getContainerView() {
        return containerView;
    }

    public View getContentView() {
        return contentView;
    }

    public int getHeaderHeight() {
        // Reads the laid-out height, so it is 0 before the first layout pass as well as before
        // onCreateView.
        return headerLayout == null ? 0 : headerLayout.getHeight();
    }

    public int getNavigationBarHeight() {
        return new SystemBarMetrics(getActivity()).getNavigationBarHeight();
    }

    /**
     * The height the host's own bars (e.g. a tab footer) take below this page.
     */
    public int getBottomBarHeight() {
        View content = getActivity() == null ? null : getActivity().findViewById(android.R.id.content);
        if (rootView == null || content == null) {
            return 0;
        }
        int[] rootLocation = new int[2];
        int[] contentLocation = new int[2];
        rootView.getLocationInWindow(rootLocation);
        content.getLocationInWindow(contentLocation);
        // Example: content at top 0 and 1920 high, root at top 0 and 1776 high gives 1920 - 1776 =
        // 144; a root that reaches past the content's bottom gives 0 through the max.
        return Math.max(0, contentLocation[1] + content.getHeight() - rootLocation[1] - rootView.getHeight());
    }

    public int getStatusBarHeight() {
        return new SystemBarMetrics(getActivity()).getStatusBarHeight();
    }

    /**
     * Shows or hides the whole header (status bar view, toolbar, divider).
     */
    public void setToolbarEnabled(boolean enabled) {
        // Must be called while the view exists, since headerLayout is null otherwise.
        headerLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays the header over the content (true) or above it (false).
     */
    public void setHeaderOverlay(boolean overlay) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        if (overlay) {
            // A subject of 0 removes the BELOW rule, so the container fills the root from the top.
            params.addRule(RelativeLayout.BELOW, 0);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.app_fragment_header_layout);
        }
        containerView.setLayoutParams(params);
    }

    public void setOnErrorClickListener(View.OnClickListener listener) {
        onErrorClickListener = listener;
        // A listener set before the error view exists is applied when showError creates it.
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        }
    }

    public void setOnEmptyClickListener(View.OnClickListener listener) {
        onEmptyClickListener = listener;
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    public void showContent() {
        showState(contentView);
    }

    /**
     * @param overContent true keeps the content visible under the progress indicator
     */
    public void showLoading(boolean overContent) {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getActivity());
            FrameLayout frame = new FrameLayout(getActivity());
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = addStateView(frame);
        }
        showState(loadingView);
        // With overContent the content is made visible again after showState hid it, and the
        // progress frame, added later and so drawn on top, covers it.
        if (overContent && contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        if (errorView == null) {
            errorView = addStateView(stateText(R.string.network_error_tips));
            errorView.setOnClickListener(onErrorClickListener);
        }
        showState(errorView);
    }

    public void showEmpty() {
        showEmptyView(true);
    }

    /**
     * Shows the empty state (true) or the content (false).
     */
    public void showEmptyView(boolean show) {
        // false goes straight to showContent without creating the empty view.
        if (!show) {
            showContent();
            return;
        }
        if (emptyView == null) {
            // The cast requires onCreateEmptyView to return a ViewGroup; any other View type
            // throws ClassCastException here.
            emptyView = (ViewGroup) onCreateEmptyView(LayoutInflater.from(getActivity()), containerView, null);
            addStateView(emptyView);
            emptyView.setOnClickListener(onEmptyClickListener);
        }
        showState(emptyView);
    }

    /**
     * The empty state's view: layout_base_empty (ImageView icon, TextView tips) unless the page
     * brings its own (a ViewGroup, e.g. with further lines under the tips).
     */
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; showEmptyView adds it with its own match-parent
        // params.
        return inflater.inflate(R.layout.layout_base_empty, container, false);
    }

    private TextView stateText(int text) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private View addStateView(View view) {
        // Each state view fills the container and is added after the content, so it is drawn above
        // it.
        containerView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void showState(View shown) {
        // Each call hides every existing state except shown; states not made yet are null and
        // skipped, and a null shown, as in showContent without content, hides them all.
        View[] states = {contentView, loadingView, errorView, emptyView};
        for (View state : states) {
            if (state != null) {
                state.setVisibility(state == shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
