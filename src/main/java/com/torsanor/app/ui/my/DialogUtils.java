/*
 * Builds and shows footer-style confirmation dialogs, each with a negative button that only
 * dismisses and a positive button that runs the caller's click listener and then dismisses. Every
 * method makes the dialog visible before returning it. The returned DialogPlus is the same
 * instance that is on screen, so callers can keep it to dismiss it later.
 */
package com.torsanor.app.ui.my;

import android.app.Activity;
import android.view.View;

import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

public class DialogUtils {

    /**
     * Shows content as the body with no title. A null listener makes the positive button act like
     * the negative one and only close the dialog.
     */
    public static DialogPlus showConfirmDialog(Activity activity, String content, View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity).useFooterLayout().build();
        confirmDialog.setContent(content)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (listener != null) {
                            // The listener receives the clicked button view, not the dialog. It
                            // runs before dismiss, so the dialog is still showing while it runs.
                            // If the listener throws, the dismiss below is skipped.
                            listener.onClick(view);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

    /**
     * A type of 1 asks to confirm cancelling a share and adds an explanatory body. Every other
     * value, including 0 or negatives, shows only the re-share title with no body.
     */
    public static DialogPlus showCancelShareDialog(Activity activity, int type, View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity).useFooterLayout().build();
        if (type == 1) {
            confirmDialog.setTitle("是否确认取消分享?")
            .setContent("取消分享后该充电站将不在充电地图显示");
        } else {
            confirmDialog.setTitle("是否确认再次分享?");
        }
        confirmDialog
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // A null listener is skipped, so confirming then only closes the dialog.
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        dialog.dismiss();
                    }
                }).show();
        return confirmDialog.getDialog();
    }

    /**
     * Confirming alone only closes the dialog, so callers must do the actual leaving of the edit
     * inside the listener.
     */
    public static DialogPlus showExitEditDialog(Activity activity, View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity).useFooterLayout().build();
        confirmDialog.setContent("退出此次编辑?")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        dialog.dismiss();
                    }
                }).show();
        return confirmDialog.getDialog();
    }

    /**
     * Same flow as showConfirmDialog, with fixed text asking whether to give up the comment.
     */
    public static DialogPlus showAbandonCommentDialog(Activity activity, View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity).useFooterLayout().build();
        confirmDialog.setContent("是否放弃点评?")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

}
