/*
 * Builds centred confirm dialogs on DialogPlus with a title, a message, a close icon and up to two
 * buttons. The Builder gathers options, applies a default content layout when none was given, and
 * creates the DialogPlus. The private constructor then finds the views by id, and build() applies
 * any title hiding and positive button. showDialog and showDialogCancelable wrap that sequence for
 * the common case and return the dialog unshown, leaving the caller to call show(). Every click is
 * throttled, and show() removes any DialogPlus view still in the window before showing this one.
 */
package com.obvezo.appbase.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.obvezo.appbase.R;
import com.obvezo.appbase.dialog.DialogListeners.DialogClickListener;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 提示对话框
 */
public class ConfirmDialog {
    /**
     * These views come from the dialog's layouts by id. Each is null if the layouts in use lack
     * that id.
     */
    private final DialogPlus dialog;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final TextView contentView;
    private final ImageView closeButton;
    private final TextView titleView;
    /**
     * Set only by Builder.build(), from the builder's value at that moment.
     */
    private OnShowListener showListener;

    /**
     * Called right after the dialog is shown (DialogPlus has no show listener of its own).
     */
    public interface OnShowListener {
        void onShow(DialogPlus dialog);
    }

    private ConfirmDialog(final DialogPlus dialog) {
        this.dialog = dialog;
        // Found once here, so any later change reaches the same views the dialog shows.
        closeButton = (ImageView) dialog.findViewById(R.id.close);
        titleView = (TextView) dialog.findViewById(R.id.title);
        contentView = (TextView) dialog.findViewById(R.id.content);
        negativeButton = (TextView) dialog.findViewById(R.id.negative);
        positiveButton = (TextView) dialog.findViewById(R.id.positive);
        if (closeButton != null) {
            // throttleFirst passes the first tap and drops the others for 500 ms, so a double tap
            // cannot act twice. For example, taps at 0, 200 and 600 ms fire at 0 and 600.
            RxView.clicks(closeButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 创建提示对话框
     *
     * @param context           上下文
     * @param title             标题
     * @param content           内容
     * @param negativeButton    左侧按钮文案
     * @param negativeListener  左侧按钮监听
     * @param positiveButton    右侧按钮文案
     * @param positiveListener  右侧按钮监听
     */
    public static ConfirmDialog showDialog(Context context, String title, String content, String negativeButton,
                                           DialogClickListener negativeListener, String positiveButton,
                                           DialogClickListener positiveListener) {
        // Always cancelable: back or a tap outside closes the dialog.
        return showDialogCancelable(context, true, title, content, negativeButton, negativeListener, positiveButton, positiveListener);
    }

    /**
     * 创建提示对话框
     *
     * @param context           上下文
     * @param cancelable        是否可取消
     * @param title             标题
     * @param content           内容
     * @param negativeButton    左侧按钮文案
     * @param negativeListener  左侧按钮监听
     * @param positiveButton    右侧按钮文案
     * @param positiveListener  右侧按钮监听
     */
    public static ConfirmDialog showDialogCancelable(Context context, boolean cancelable, String title, String content,
                                                     String negativeButton, DialogClickListener negativeListener,
                                                     String positiveButton, DialogClickListener positiveListener) {
        // No content layout is given, so build() uses the default one that holds the title and
        // content views. The footer carries the buttons.
        ConfirmDialog dialog = new ConfirmDialog.Builder(context)
                .useFooterLayout()
                .setCancelable(cancelable)
                .build()
                .setContent(content);

        // A null title keeps whatever text the layout has. An empty one blanks it.
        if (title != null) {
            dialog.setTitle(title);
        }
        // Null or empty text leaves the negative button as the footer layout has it, so the dialog
        // has one button.
        if (!TextUtils.isEmpty(negativeButton)) {
            dialog.setNegativeButton(negativeButton, negativeListener);
        }

        if (!TextUtils.isEmpty(positiveButton)) {
            dialog.setPositiveButton(positiveButton, positiveListener);
        }
        return dialog;
    }

    public DialogPlus getDialog() {
        return dialog;
    }

    public ConfirmDialog setOnCloseListener(final DialogClickListener listener) {
        // Makes the close icon visible and adds a throttled stream that hands the tap to the
        // listener.
        closeButton.setVisibility(View.VISIBLE);
        RxView.clicks(closeButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(dialog, closeButton);
            }
        });
        return this;
    }

    public ConfirmDialog setNegativeButton(CharSequence text, final DialogClickListener listener) {
        // Once both buttons show, the positive button switches to a second background drawable.
        positiveButton.setBackgroundResource(R.drawable.bg_border_corners_br5_transparent_gray);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        RxView.clicks(negativeButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A null listener closes the dialog. A non-null one takes over and must dismiss
                // the dialog itself if it should close.
                if (listener != null) {
                    listener.onClick(dialog, negativeButton);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, final DialogClickListener listener) {
        // The positive button's visibility comes from the layout; unlike the negative button, this
        // method does not change it.
        positiveButton.setText(text);
        RxView.clicks(positiveButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onClick(dialog, positiveButton);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public TextView getContentView() {
        return contentView;
    }

    public ConfirmDialog setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public ConfirmDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog hideTitle() {
        // GONE removes the title's space too, so the content moves up.
        titleView.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog show() {
        // BaseDialog.show first takes out any DialogPlus view still in the window, then shows this
        // one.
        BaseDialog.show(dialog);
        if (showListener != null) {
            // Runs right after show(), because DialogPlus offers no show callback of its own.
            showListener.onShow(dialog);
        }
        return this;
    }

    public static class Builder {
        /**
         * Options go straight into the DialogPlus builder. Those that need the finished views are
         * kept in the fields below and applied in build().
         */
        private final DialogPlusBuilder dialog;
        /**
         * DialogPlus puts a list in a builder that has no content, so the builder keeps track.
         */
        private boolean hasContent;
        private boolean titleHidden;
        private CharSequence positiveText;
        private DialogClickListener positiveListener;
        private OnShowListener showListener;

        public Builder(Context context) {
            // Default width is 75% of the screen width, e.g. 1080 gives 810 after the cast. A
            // margin of -1 keeps DialogPlus's default for that side.
            dialog = DialogPlus.newDialog(context)
                    .setContentBackgroundResource(R.drawable.bg_border_corners5_white)
                    .setContentWidth((int) (FileUtils.getScreenWidth(context) * 0.75))
                    .setMargin(0, -1, 0, -1)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER);
        }

        /**
         * Adds the footer that holds the positive and negative button ids. Without it or a content
         * layout that has them, both button fields are null.
         */
        public Builder useFooterLayout() {
            dialog.setFooter(R.layout.dialog_base_center_footer);
            return this;
        }

        /**
         * The footer with the positive button only; the negative button stays hidden.
         */
        public Builder singleButton() {
            return useFooterLayout();
        }

        public Builder setCancelable(boolean cancellable) {
            dialog.setCancelable(cancellable);
            return this;
        }

        /**
         * Same effect as setCancelable(false) and notCancelable().
         */
        public Builder disableCancel() {
            dialog.setCancelable(false);
            return this;
        }

        /**
         * Neither back nor a tap outside closes the dialog; only its buttons do.
         */
        public Builder notCancelable() {
            dialog.setCancelable(false);
            return this;
        }

        /**
         * Marks the content as given, so build() keeps this layout instead of the default.
         */
        public Builder setContentLayout(int resId) {
            dialog.setContentHolder(new ViewHolder(resId));
            hasContent = true;
            return this;
        }

        public Builder content(int resId) {
            return setContentLayout(resId);
        }

        public Builder hideTitle() {
            titleHidden = true;
            return this;
        }

        /**
         * The positive button's text and listener, set on the dialog when it is built.
         */
        public Builder positive(CharSequence text, DialogClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setHeight(int height) {
            dialog.setContentHeight(height);
            return this;
        }

        public Builder setWidth(int width) {
            dialog.setContentWidth(width);
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            dialog.setMargin(left, top, right, bottom);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            dialog.setOnClickListener(listener);
            return this;
        }

        public ConfirmDialog build() {
            // The default layout supplies the title and content ids that the constructor looks up.
            if (!hasContent) {
                dialog.setContentHolder(new ViewHolder(R.layout.dialog_base_center_content));
                hasContent = true;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(dialog.create());
            // Copied once, so calling setOnShowListener on the builder after build() does not
            // reach this dialog.
            confirmDialog.showListener = showListener;
            // A content layout of the caller's own may have no title to hide.
            if (titleHidden && confirmDialog.titleView != null) {
                confirmDialog.hideTitle();
            }
            // Applied only when positive() was called with non-null text. A null listener then
            // means the tap just dismisses the dialog.
            if (positiveText != null) {
                confirmDialog.setPositiveButton(positiveText, positiveListener);
            }
            return confirmDialog;
        }

        public ConfirmDialog show() {
            // Each call builds and shows a new DialogPlus.
            return build().show();
        }
    }
}
