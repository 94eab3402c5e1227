/*
 * Static helpers build confirm-style dialogs for the comment panel: copying a comment's text,
 * confirming a report request on a comment, and confirming leaving an edit. A small view holder
 * with one content text view sits alongside them. Each helper builds a ConfirmDialog from the
 * given activity and shows it at once. The report helper also returns the shown DialogPlus to its
 * caller.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Dialogs {


    public static class PostDialog {

        /**
         * The holder binds its content view in the constructor, so the field is set as soon as the
         * holder exists.
         */
        static class DataHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.content)
            TextView mContent;

            protected DataHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }


    public static void showCopyDialog(final Activity activity, final String text) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
        // The delete-message layout is reused, and its delete button is relabelled as the copy
        // action.
        final ConfirmDialog dialog = builder.setContentLayout(R.layout.dialog_message_delete).build().show();
        TextView tvDelete = (TextView) dialog.getDialog().findViewById(R.id.delete);
        tvDelete.setText("复制");
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or blank text does nothing and leaves the dialog open.
                if (text == null || text.trim().equals("")) {
                    return;
                }
                // From Honeycomb on, the content clipboard takes an unlabelled ClipData; older
                // devices use the text clipboard. Either way the trimmed text is copied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, text.trim());
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    clipboard.setText(text.trim());
                }
                Toaster.showMessage("已复制");
                dialog.getDialog().dismiss();
            }
        });

    }


    /**
     * The positive button sends a report request for the comment id through the community API, and
     * content becomes the dialog's body. The fragment only supplies the handler on which the
     * callbacks run.
     */
    static DialogPlus showDeleteDialog(final Activity activity, final CommentListFragment fragment, final String commentId, String content, final BaseDialog dialog, final Action1<BaseModel> onSuccess, final Action1<Throwable> onError) {
        return new ConfirmDialog.Builder(activity).useFooterLayout().disableCancel().build()
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View v) {
                        // The optional progress dialog is shown before the request. On the network
                        // path this method never dismisses it, so onSuccess and onError must.
                        if (dialog != null) {
                            dialog.show();
                        }
                        if (FileUtils.isNetworkAvailable(activity)) {
                            WeakReference<Subscription> subscription = new WeakReference<Subscription>(ApiFactory.communityApi().reportContent(commentId, 3, 8)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(HandlerScheduler.of(fragment.getHandler()))
                                    .subscribe(onSuccess, onError));
                        } else {
                            // Without a network no request is sent: the progress dialog closes and
                            // a network error is shown.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Toaster.showNetworkError();
                        }
                        // The confirmation closes in both branches, while any request keeps
                        // running.
                        dialogPlus.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View v) {
                        dialogPlus.dismiss();
                    }
                })
                .setContent(content)
                .show()
                .getDialog();
    }

    /**
     * Only the cancel button is wired here; the caller's listener handles confirm and must dismiss
     * the dialog itself.
     */
    public static void showConfirmDialog(Activity activity, DialogListeners.DialogClickListener listener) {
        new ConfirmDialog.Builder(activity).useFooterLayout().disableCancel().build()
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View v) {
                        dialogPlus.dismiss();
                    }
                })
                .setContent("是否退出编辑？")
                .show();

    }

}
