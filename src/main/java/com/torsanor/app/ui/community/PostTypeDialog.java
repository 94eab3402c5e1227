/*
 * A full-width dialog pinned to the bottom of the window with picture, video and cancel buttons.
 * Each button closes it; the two choices then report type 0 or 1 to the listener along with the
 * dialog. A touch outside the dialog also cancels it.
 */
package com.torsanor.app.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torsanor.app.R;

/**
 * Bottom sheet asking what kind of post to write: choice 0 is a picture post, choice 1 a video
 * post. The sheet closes on any choice and on cancel.
 */
public class PostTypeDialog extends Dialog implements View.OnClickListener {

    public interface PostTypeListener {
        void onPostTypeSelected(Dialog dialog, int type);
    }

    private final PostTypeListener listener;

    public PostTypeDialog(Activity activity, PostTypeListener listener) {
        super(activity);
        this.listener = listener;
        // Android needs window features requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_post_type);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.post_picture).setOnClickListener(this);
        findViewById(R.id.post_video).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so the listener runs after dismissal. Cancel matches no case
        // and gives no callback.
        dismiss();
        switch (v.getId()) {
            case R.id.post_picture:
                // The listener is called without a null check, so it must be non-null.
                listener.onPostTypeSelected(this, 0);
                break;
            case R.id.post_video:
                listener.onPostTypeSelected(this, 1);
                break;
        }
    }
}
