/*
 * Drives one page through its lifecycle. onCreate builds and attaches the presenter,
 * onCreateContentView inflates and binds the layout, and onViewCreated applies the starting status
 * and then calls initView. onDestroyView closes the progress dialog and unbinds, and onDestroy
 * detaches the presenter. The presenter lives as long as the fragment, across any number of views;
 * a new view starts again from getDefaultStatus whatever status was set before.
 */
package com.torsanor.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.appbase.app.BaseFragment;

import butterknife.ButterKnife;

/**
 * A page with one content layout and a status (normal, loading, error, empty) shown over it, and an
 * optional presenter.
 * <p>
 * Subclasses give the layout (getLayoutId), the status the page opens with (getDefaultStatus) and
 * the presenter (createPresenter, may return null). The content is inflated and bound with
 * ButterKnife in onCreateContentView; initView(contentView) runs from onViewCreated, after the
 * default status is applied (so initView may already change it). The presenter is built in onCreate, given this fragment as its view
 * when the fragment implements the presenter's view type, and detached in onDestroy.
 *
 * @param <P> the presenter type
 */
public abstract class BaseStatusFragment<P extends BasePresenter> extends BaseFragment {

    public enum Status {
        STATUS_NORMAL, STATUS_LOADING, STATUS_ERROR, STATUS_EMPTY
    }

    protected P presenter;
    /**
     * Kept from onCreateContentView so subclasses can inflate more views later; null before that.
     */
    protected LayoutInflater inflater;
    private Status status;
    /**
     * Made on the first showLoadingDialog call and then reused, tied to the activity current at
     * that time.
     */
    private ProgressDialog loadingDialog;

    /**
     * The presenter of the page, or null for a page that talks to its APIs itself.
     */
    public abstract P createPresenter();

    protected abstract Status getDefaultStatus();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * The page's title for its toolbar; null for a page without one. Pages that override only this
     * report it as their analytics page name too.
     */
    protected String getTitle() {
        return null;
    }

    @Override
    protected String getPageName() {
        return getTitle();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists: the ButterKnife fields are still null here and are filled
        // in onCreateContentView.
        presenter = createPresenter();
        if (presenter != null) {
            // The page is the presenter's view; a wrong view type fails when the presenter calls it.
            presenter.attachView(this);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false, so the returned view is added by the caller, not here.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatus(getDefaultStatus());
        initView(getContentView());
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing when its window goes away is reported as a leaked window, so it
        // is dismissed first; unbinding then clears the bound view fields.
        dismissLoadingDialog();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Cancels the presenter's requests before the fragment goes, so no result is handed to
            // a destroyed page.
            presenter.detachView();
        }
        super.onDestroy();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Shows the content (STATUS_NORMAL), the progress view, the error view (a tap runs the retry
     * listener) or the empty view. Does nothing once the view is gone.
     */
    public void setStatus(Status status) {
        this.status = status;
        // The value is stored first, so getStatus reports it even when nothing can be shown; a
        // null status changes nothing on screen.
        if (getContentView() == null || status == null) {
            return;
        }
        switch (status) {
            case STATUS_NORMAL:
                showContent();
                break;
            case STATUS_LOADING:
                showLoading(false);
                break;
            case STATUS_ERROR:
                showError();
                break;
            case STATUS_EMPTY:
                showEmpty();
                break;
        }
    }

    /**
     * What a tap on the error view does (usually: loading status and request again).
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        setOnErrorClickListener(listener);
    }

    /**
     * A modal progress dialog over the page while an action (follow, submit) runs.
     */
    protected void showLoadingDialog() {
        // Without an activity there is nothing to show a dialog on.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("请稍候...");
            // Not cancelable: the back key does not close it; only dismissLoadingDialog does.
            loadingDialog.setCancelable(false);
        }
        // A second call while it is showing does nothing, so calls do not stack.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never made or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
