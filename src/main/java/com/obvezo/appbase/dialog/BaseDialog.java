package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.a_2;
import com.orhanobut.dialogplus.l;

/**
 * 消息对话框
 */
public class BaseDialog {

    private final a_2 dialog;

    /**
     * Wraps an a_2 instance; the builders below supply it.
     */
    public BaseDialog(a_2 dialog) {
        this.dialog = dialog;
    }

    public static BaseDialog create(Context context) {
        // Defaults to non-cancelable with the built-in block layout.
        return createCancelable(context, false);
    }

    public static BaseDialog createCancelable(Context context, boolean cancelable) {
        return createWithView(context, cancelable, null);
    }

    public static BaseDialog createWithView(Context context, boolean cancelable, View view) {
        return new BaseDialog(a_2.a(context)
                .a(view == null ? new l(R.layout.dialog_base_content_block) : new l(view))
                .a(cancelable)
                .c(Gravity.CENTER)
                .e(ViewGroup.LayoutParams.WRAP_CONTENT)
                .d(ViewGroup.LayoutParams.WRAP_CONTENT)
                .a());
    }

    public BaseDialog show() {
        dialog.a();
        return this;
    }

    public void dismiss() {
        dialog.c();
    }

    public a_2 getDialog() {
        return dialog;
    }
}
