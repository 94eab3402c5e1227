package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.a_2;
import com.orhanobut.dialogplus.b_2;
import com.orhanobut.dialogplus.l;

/**
 * 底部对话框
 */
public class BottomDialog {
    private a_2 dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private BottomDialog(a_2 dialog) {
        this.dialog = dialog;
    }

    public a_2 getDialog() {
        return dialog;
    }

    public BottomDialog show() {
        dialog.a();
        return this;
    }

    public static class Builder {
        private final b_2 dialog;

        public Builder(Context context) {
            // Defaults: R.color.white and Gravity.BOTTOM; the setters below override them.
            dialog = a_2.a(context)
                    .g(R.color.white)
                    .c(Gravity.BOTTOM);
        }

        public Builder setBackgroundRes(int resId) {
            dialog.g(resId);
            return this;
        }

        public Builder setMargin(int margin) {
            dialog.b(margin);
            return this;
        }

        public Builder setContentLayout(int resId) {
            dialog.a(new l(resId));
            return this;
        }

        public Builder setAnimation(int resId) {
            dialog.a(resId);
            return this;
        }

        public BottomDialog build() {
            // Each build() call makes a new BottomDialog from the same builder state.
            return new BottomDialog(dialog.a());
        }
    }
}
