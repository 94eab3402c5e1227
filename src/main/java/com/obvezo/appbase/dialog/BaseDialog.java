package com.obvezo.appbase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 消息对话框
 */
public class BaseDialog {

    private final DialogPlus dialog;

    /**
     * Wraps a DialogPlus instance; the builders below supply it.
     */
    public BaseDialog(DialogPlus dialog) {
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
        return new BaseDialog(DialogPlus.newDialog(context)
                .setContentHolder(view == null ? new ViewHolder(R.layout.dialog_base_content_block) : new ViewHolder(view))
                .setCancelable(cancelable)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create());
    }

    public BaseDialog show() {
        show(dialog);
        return this;
    }

    /**
     * Shows the dialog in place of any dialog still in its window. DialogPlus shows nothing while
     * another dialog's view is in the window, and a dismissed one stays there until its slide-out
     * ends, so "dismiss this one, show the next" would otherwise show nothing.
     */
    public static void show(DialogPlus dialog) {
        try {
            java.lang.reflect.Field field = DialogPlus.class.getDeclaredField("decorView");
            field.setAccessible(true);
            ViewGroup decor = (ViewGroup) field.get(dialog);
            View old;
            while ((old = decor.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)) != null) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
        } catch (ReflectiveOperationException e) {
            // another DialogPlus: shown as it decides
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public DialogPlus getDialog() {
        return dialog;
    }
}
