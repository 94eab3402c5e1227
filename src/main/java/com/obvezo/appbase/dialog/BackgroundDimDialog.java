package com.obvezo.appbase.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvezo.appbase.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;

/**
 * 背景透明度对话框
 */
public class BackgroundDimDialog {
    private final DialogPlus dialog;

    /**
     * Private, so instances come only from Builder.
     */
    private BackgroundDimDialog(DialogPlus dialog) {
        this.dialog = dialog;
        // DialogPlus draws inside its activity's window, over an overlay view of its own, so the
        // dim behind the content is that overlay's colour.
        setDimAmount(0.8f);
    }

    public DialogPlus getDialog() {
        return dialog;
    }

    /**
     * Darkens what lies behind the content: 0 leaves it clear, 1 makes it black.
     */
    public BackgroundDimDialog setDimAmount(float amount) {
        // The overlay is the outermost container DialogPlus builds around the content view.
        View view = dialog.getHolderView();
        while (view != null && view.getId() != com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        if (view != null) {
            int alpha = Math.round(Math.max(0f, Math.min(1f, amount)) * 255);
            view.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
        return this;
    }

    public BackgroundDimDialog show() {
        BaseDialog.show(dialog);
        return this;
    }

    public static class Builder {
        private final DialogPlusBuilder dialog;

        public Builder(Context context) {
            dialog = DialogPlus.newDialog(context);
            withDefaults();
        }

        /**
         * Defaults: cancelable, centered, MATCH_PARENT for both sizes, no background of its own,
         * zero margins. The
         * constructor applies them; calling this again undoes earlier setGravity calls.
         */
        public Builder withDefaults() {
            dialog.setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    // the content lies over the dim, which shows around it
                    .setContentBackgroundResource(android.R.color.transparent)
                    .setMargin(0, 0, 0, 0);
            return this;
        }

        /**
         * Called whenever the dialog closes, by a tap outside it, by back or by dismiss().
         */
        public Builder setListener(OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public Builder setContentLayout(int resId) {
            // Content goes through DialogViewDelegate; a layout id inflates, a view is reused.
            dialog.setContentHolder(new DialogViewDelegate(resId));
            return this;
        }

        public Builder setContentView(View view) {
            dialog.setContentHolder(new DialogViewDelegate(view));
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.setGravity(gravity);
            return this;
        }

        /**
         * The animation the content comes in and goes out with; 0 shows and hides it at once.
         */
        public Builder setAnimation(int animationId) {
            int animation = animationId == 0 ? R.anim.base_dialog_none : animationId;
            dialog.setInAnimation(animation).setOutAnimation(animation);
            return this;
        }

        public BackgroundDimDialog build() {
            return new BackgroundDimDialog(dialog.create());
        }
    }
}
