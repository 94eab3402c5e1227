package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.a_2;
import com.orhanobut.dialogplus.b_2;

/**
 * 右侧对话框
 */
public class RightDialog {
    private a_2 dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private RightDialog(a_2 dialog) {
        this.dialog = dialog;
    }

    public a_2 getDialog() {
        return dialog;
    }

    public RightDialog show() {
        dialog.a();
        return this;
    }

    public static class Builder {
        private final b_2 dialog;

        public Builder(Context context) {
            // Defaults: R.color.white, WRAP_CONTENT and MATCH_PARENT size arguments, and
            // Gravity.END, the right side in left-to-right layouts.
            dialog = a_2.a(context)
                    .g(R.color.white)
                    .e(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .d(ViewGroup.LayoutParams.MATCH_PARENT)
                    .c(Gravity.END);
        }

        public Builder setHeight(int height) {
            // Overrides the WRAP_CONTENT value the constructor passed to e().
            dialog.e(height);
            return this;
        }

        public Builder setContentLayout(int resId) {
            // The layout is inflated through DialogViewDelegate on each content request.
            dialog.a(new DialogViewDelegate(resId));
            return this;
        }

        public Builder setListener(com.orhanobut.dialogplus.f listener) {
            dialog.a(listener);
            return this;
        }

        public RightDialog build() {
            return new RightDialog(dialog.a());
        }
    }
}
