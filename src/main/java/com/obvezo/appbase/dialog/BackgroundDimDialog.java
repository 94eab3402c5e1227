package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.orhanobut.dialogplus.a_2;
import com.orhanobut.dialogplus.b_2;

/**
 * 背景透明度对话框
 */
public class BackgroundDimDialog {
    private final a_2 dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private BackgroundDimDialog(a_2 dialog) {
        this.dialog = dialog;
        final Window window = dialog.e();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets a 0.8 dim amount on the attributes object of the window from dialog.e().
        layoutParams.dimAmount = 0.8f;
    }

    public a_2 getDialog() {
        return dialog;
    }

    public BackgroundDimDialog show() {
        dialog.a();
        return this;
    }

    public static class Builder {
        private final b_2 dialog;

        public Builder(Context context) {
            // Defaults: cancelable, centered, MATCH_PARENT for both size arguments, zero margins.
            dialog = a_2.a(context)
                    .a(true)
                    .c(Gravity.CENTER)
                    .e(ViewGroup.LayoutParams.MATCH_PARENT)
                    .d(ViewGroup.LayoutParams.MATCH_PARENT)
                    .a(0, 0, 0, 0);

        }

        public Builder setListener(com.orhanobut.dialogplus.f listener) {
            dialog.a(listener);
            return this;
        }

        public Builder setContentLayout(int resId) {
            // Content goes through DialogViewDelegate; a layout id inflates, a view is reused.
            dialog.a(new DialogViewDelegate(resId));
            return this;
        }

        public Builder setContentView(View view) {
            dialog.a(new DialogViewDelegate(view));
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.c(gravity);
            return this;
        }

        public Builder setAnimation(int animationId) {
            dialog.f(animationId);
            return this;
        }

        public BackgroundDimDialog build() {
            return new BackgroundDimDialog(dialog.a());
        }
    }
}
