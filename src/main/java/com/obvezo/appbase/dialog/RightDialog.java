package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;

/**
 * 右侧对话框
 */
public class RightDialog {
    private DialogPlus dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private RightDialog(DialogPlus dialog) {
        this.dialog = dialog;
    }

    public DialogPlus getDialog() {
        return dialog;
    }

    public RightDialog show() {
        BaseDialog.show(dialog);
        return this;
    }

    public static class Builder {
        private final DialogPlusBuilder dialog;

        public Builder(Context context) {
            // Defaults: R.color.white, a WRAP_CONTENT width and a MATCH_PARENT height, and
            // Gravity.END, the right side in left-to-right layouts.
            dialog = DialogPlus.newDialog(context)
                    .setContentBackgroundResource(R.color.white)
                    .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.END)
                    // DialogPlus has animations for top, centre and bottom only: the panel slides
                    // in from the right and back out
                    .setInAnimation(R.anim.slide_in_right_share_collect)
                    .setOutAnimation(R.anim.slide_out_right);
        }

        public Builder setHeight(int height) {
            // Overrides the WRAP_CONTENT width the constructor set: the panel is full height, and
            // what callers pass here is the panel's extent across the screen (e.g. two thirds of
            // the screen width, at most 250dp).
            dialog.setContentWidth(height);
            return this;
        }

        public Builder setContentLayout(int resId) {
            // The layout is inflated through DialogViewDelegate on each content request.
            dialog.setContentHolder(new DialogViewDelegate(resId));
            return this;
        }

        /**
         * Called whenever the panel closes, by a tap outside it, by back or by dismiss().
         */
        public Builder setListener(OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public RightDialog build() {
            return new RightDialog(dialog.create());
        }
    }
}
