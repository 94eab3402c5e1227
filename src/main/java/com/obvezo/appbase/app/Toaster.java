/*
 * Shows toasts through two Toast instances that are built lazily and then reused: a short message
 * style and a long warning style. Each has its own inflated layout and sits at the bottom centre
 * of the screen. Every call sets new text on the same instance and shows it again. The resource-id
 * overloads resolve their strings through AppEnv's context.
 */
package com.obvezo.appbase.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.obvezo.AppEnv;
import com.obvezo.appbase.R;
import com.obvezo.utils.FileUtils;

public class Toaster {
    private static Toast messageToast;
    private static Toast warningToast;

    public static void showMessage(CharSequence message) {
        Toaster.initToast(false);
        // setText on a toast with a custom view needs a TextView with id android.R.id.message in
        // that layout. Without one it throws.
        messageToast.setText(message);
        messageToast.show();
    }

    public static void showMessage(int resId) {
        showMessage(AppEnv.getInstance().getContext().getString(resId));
    }

    public static void showWarning(CharSequence warning) {
        Toaster.initToast(true);
        warningToast.setText(warning);
        warningToast.show();
    }

    public static void showWarning(int resId) {
        showWarning(AppEnv.getInstance().getContext().getString(resId));
    }

    public static void showNetworkError() {
        showWarning(R.string.network_error_tips);
    }

    /**
     * The warning for a failure that has no message of its own.
     */
    public static void showDefaultError() {
        showWarning(R.string.base_default_error);
    }

    private static void initToast(boolean warning) {
        // AppEnv must be initialised. The first call for each style creates a Toast, which needs a
        // thread with a Looper, normally the main thread.
        Context context = AppEnv.getInstance().getContext();
        if (warning) {
            if (warningToast == null) {
                warningToast = new Toast(context);
                warningToast.setDuration(Toast.LENGTH_LONG);
                LayoutInflater inflater = LayoutInflater.from(context);
                warningToast.setView(inflater.inflate(R.layout.toast_warning_layout, null));
                warningToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, FileUtils.dpToPx(context, 60.0F));
            }
        } else {
            if (messageToast == null) {
                messageToast = new Toast(context);
                messageToast.setDuration(Toast.LENGTH_SHORT);
                LayoutInflater inflater = LayoutInflater.from(context);
                messageToast.setView(inflater.inflate(R.layout.toast_message_layout, null));
                messageToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, FileUtils.dpToPx(context, 60.0F));
            }
        }
    }
}
