/*
 * Wraps a centred, non-cancelable DialogPlus with a progress bar and optional text, and can run a
 * TimerTask 30 seconds after showing. The Timer is created on the first timed show. dismiss
 * cancels any pending task, discards the Timer and closes the dialog, so the next timed show
 * creates a new Timer. The task runs on the Timer's own thread, not the UI thread.
 */
package com.torsanor.app.ui.route;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsanor.app.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示对话框
 */
public class TimeoutLoadingDialog {
    private final DialogPlus dialog;
    private final TextView description;
    private final TextView content;
    private final ProgressBar progressBar;
    private Timer timer;

    public TimeoutLoadingDialog(DialogPlus dialog) {
        this.dialog = dialog;
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        content = (TextView) dialog.findViewById(R.id.content);
        description = (TextView) dialog.findViewById(R.id.description);
    }

    public static TimeoutLoadingDialog create(Context activity) {
        return new TimeoutLoadingDialog(DialogPlus.newDialog(activity)
                .setContentBackgroundResource(R.drawable.bg_border_corners5_black)
                .setContentHolder(new ViewHolder(R.layout.dialog_content_block))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create());
    }

    /**
     * Makes the content view visible before setting its text; returns this for chaining.
     */
    public TimeoutLoadingDialog setContent(CharSequence content) {
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(content);
        return this;
    }

    public TimeoutLoadingDialog show() {
        return showWithTimeout(null);
    }

    public TimeoutLoadingDialog showWithTimeout(TimerTask timerTask) {
        dialog.show();
        if (null != timerTask) {
            if (null == timer) {
                timer = new Timer();
            }
            // 1000 * 30 = 30000 ms. A TimerTask can be scheduled only once, so each timed show
            // needs a new task.
            timer.schedule(timerTask, 1000 * 30);
        }
        return this;
    }

    public void dismiss() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled here for the next timed
            // show to replace.
            timer.cancel();
            timer = null;
        }
        dialog.dismiss();
    }
}
