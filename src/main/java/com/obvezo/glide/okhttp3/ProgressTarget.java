/*
 * Wraps another Glide target, forwards every call to it, and ties a per-instance listener to the
 * model's url. onLoadStarted calls start, which registers the listener with
 * OkHttpProgressLoader.expect and then calls onStarted. The loader's main-thread reports pass
 * through the listener's filter to onProgress and onDownloaded. onResourceReady, onLoadFailed and
 * onLoadCleared all go through finish, which forgets the url. The subclass hooks run before the
 * wrapped target hears of the event.
 */
package com.obvezo.glide.okhttp3;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.obvezo.AppEnv;

/**
 * Glide target that reports the download of its model while passing every call on to the wrapped
 * target. Hooks, all on the main thread, in this order: onStarted when the load begins,
 * onProgress for the bytes read so far, onDownloaded once all bytes are in, onDelivered when the
 * load has ended (resource delivered, or failed). A model taken from the disk cache skips the
 * progress hooks.
 *
 * Progress is measured by Glide's http loader, which creating the first ProgressTarget switches to
 * OkHttp; create the target before starting the load.
 *
 * @param <T> the model, whose String form is the url
 * @param <Z> the resource the wrapped target receives
 */
public abstract class ProgressTarget<T, Z> implements Target<Z> {
    private final T model;
    private final Target<Z> target;
    /**
     * True from start to finish. Together with downloaded it is read and written only on the main
     * thread, where Glide's target callbacks and the posted reports both run.
     */
    private boolean expecting;
    /**
     * Set once the bytes reach the known length, so onDownloaded fires at most once per load.
     */
    private boolean downloaded;

    private final OkHttpProgressLoader.Listener listener = new OkHttpProgressLoader.Listener() {
        @Override
        public void onProgress(long bytesRead, long contentLength) {
            // Reports that arrive after the load ended, or after the last byte, are dropped.
            if (!expecting || downloaded) {
                return;
            }
            ProgressTarget.this.onProgress(bytesRead, contentLength);
            // With an unannounced length only the closing report passes this check, since its
            // length is the bytes read: 5000 bytes end as (5000, 5000).
            if (contentLength >= 0 && bytesRead >= contentLength) {
                downloaded = true;
                onDownloaded();
            }
        }
    };

    public ProgressTarget(T model, Target<Z> target) {
        this.model = model;
        this.target = target;
        // Every construction calls this; after the first, register returns at once.
        OkHttpProgressLoader.register(AppEnv.getInstance().getContext());
    }

    protected abstract void onStarted();

    /**
     * contentLength is -1 while the server has not announced it.
     */
    protected abstract void onProgress(long bytesRead, long contentLength);

    protected abstract void onDownloaded();

    protected abstract void onDelivered();

    private String url() {
        return String.valueOf(model);
    }

    private void start() {
        // Reset first, so a target reused for a new load reports progress again.
        downloaded = false;
        expecting = true;
        OkHttpProgressLoader.expect(url(), listener);
        onStarted();
    }

    private void finish(boolean delivered) {
        // expecting limits forget to one call per start, and lets onLoadCleared after a delivery
        // pass without a second forget.
        if (expecting) {
            expecting = false;
            OkHttpProgressLoader.forget(url());
        }
        if (delivered) {
            onDelivered();
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        start();
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        finish(true);
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        finish(true);
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Clearing stops the reports but is not a delivery, so onDelivered does not run.
        finish(false);
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
