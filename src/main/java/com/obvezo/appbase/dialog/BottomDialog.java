package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 底部对话框
 */
public class BottomDialog {
    private DialogPlus dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private BottomDialog(DialogPlus dialog) {
        this.dialog = dialog;
    }

    public DialogPlus getDialog() {
        return dialog;
    }

    public BottomDialog show() {
        BaseDialog.show(dialog);
        return this;
    }

    public static class Builder {
        private final DialogPlusBuilder dialog;

        public Builder(Context context) {
            // Defaults: R.color.white and Gravity.BOTTOM; the setters below override them.
            dialog = DialogPlus.newDialog(context)
                    .setContentBackgroundResource(R.color.white)
                    .setGravity(Gravity.BOTTOM);
        }

        public Builder setBackgroundRes(int resId) {
            dialog.setContentBackgroundResource(resId);
            return this;
        }

        /**
         * A layout shown above the content, e.g. a title row with cancel and confirm buttons; its
         * views are found through the dialog's findViewById like the content's.
         */
        public Builder setHeaderLayout(int resId) {
            dialog.setHeader(resId);
            return this;
        }

        public Builder setContentLayout(int resId) {
            dialog.setContentHolder(new ViewHolder(resId));
            return this;
        }

        /**
         * A layout shown below the content, e.g. a cancel row.
         */
        public Builder setFooterLayout(int resId) {
            dialog.setFooter(resId);
            return this;
        }

        public BottomDialog build() {
            // Each build() call makes a new BottomDialog from the same builder state.
            return new BottomDialog(dialog.create());
        }
    }
}
