/*
 * Static helpers that build and show app dialogs on top of ConfirmDialog and BottomDialog. Most
 * are two-button confirmations: the negative button only dismisses, and the positive button runs
 * an optional caller listener and then dismisses. Bottom-sheet variants close themselves and
 * forward the clicked view to the caller. showSaveImageDialog downloads an image through Glide on
 * an IO thread, copies it to a download file, and reports the path on the main thread. Methods
 * that return DialogPlus give the caller a handle to dismiss the dialog or reach its views.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyDialogs {

    /**
     * Asks before saving the image at imageUrl. Confirming starts the download and closes the
     * dialog right away, without waiting; the outcome arrives later as a toast.
     */
    public static DialogPlus showSaveImageDialog(final Activity activity, final String imageUrl) {
        return new ConfirmDialog.Builder(activity)
                .useFooterLayout()
                .build()
                .setContent("请确认是否保存该图片到本地?")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        // subscribeOn moves the blocking Glide get() off the main thread.
                        // observeOn brings the result back to the main thread for the broadcast
                        // and the toast.
                        Observable.just(imageUrl)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, File>() {
                                    @Override
                                    public File call(String url) {
                                        File downloadFile = FileUtils.createDownloadFile();
                                        try {
                                            // Integer.MIN_VALUE for width and height is Glide's
                                            // original-size value, so the image file is fetched
                                            // unscaled. get() blocks until the file is on disk.
                                            File file = Glide.with(activity)
                                                    .load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                            // The copy gives the image a path outside Glide's
                                            // cache, and that path is returned to onNext.
                                            de.greenrobot.common.io.FileUtils.copyFile(file, downloadFile);
                                        } catch (Exception e) {
                                            // Exceptions.propagate wraps checked exceptions in an
                                            // unchecked one, so the failure reaches onError
                                            // instead of escaping from map.
                                            throw Exceptions.propagate(e);
                                        }

                                        return downloadFile;
                                    }
                                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(File file) {
                                // The media-scanner broadcast makes the new file visible to
                                // gallery apps. The toast then shows its path.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                Toaster.showMessage("该图片已被存至" + file.getPath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every failure, whether in the download or the copy, shows this
                                // same message and logs the cause.
                                Toaster.showMessage("保存图片失败, 请检查网络连接是否正常!");
                                LogUtils.error(e);
                            }
                        });
                        dialog.dismiss();
                    }
                })
                .show()
                .getDialog();
    }

    /**
     * Shows a bottom dialog with the list layout and sets no items. It returns the DialogPlus so
     * the caller can reach its views.
     */
    public static DialogPlus showListDialog(Activity activity) {
        return new BottomDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_content_list)
                .build()
                .show()
                .getDialog();
    }

    /**
     *  移除车辆提示框
     */
    public static DialogPlus showRemoveCarDialog(final Activity activity, final View.OnClickListener confirmListener) {
        // The positive button calls confirmListener with the clicked view before dismissing. A
        // null listener only dismisses.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout()
                .build()
                .setContent("是否移除爱车？")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }


    /**
     *  解除绑定提示框
     */
    public static DialogPlus showUnbindDialog(final Activity activity, final View.OnClickListener confirmListener) {
        // Same flow as showRemoveCarDialog, with its own text and positive label.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout()
                .build()
                .setContent("确定要解除绑定?")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("解除绑定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

    /**
     * Same confirm flow, with text supplied by the caller.
     */
    public static DialogPlus showConfirmDialog(Activity activity, String content, final View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout()
                .build()
                .setContent(content)
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }



    /**
     * Dismisses first, then starts BindPhoneFragment for a result, with the given fragment
     * expecting it under request code 22.
     */
    public static DialogPlus showUnbindPhoneDialog(final AccountSafeFragment fragment) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(fragment.getActivity())
                .useFooterLayout()
                .build()
                .setContent("解除当前绑定需要绑定手机号")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("绑定手机号", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                        ActivityNavigator.startFragmentForResult(fragment, BindPhoneFragment.class, 22);
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

    /**
     * 删除爱车提示
     */
    public static DialogPlus showDeleteCarDialog(Activity activity, final View.OnClickListener listener) {
        // Same confirm flow as the other delete and remove prompts.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .useFooterLayout()
                .build()
                .setContent("确定要删除该车吗?")
                .setNegativeButton("取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.getDialog().show();
        return confirmDialog.getDialog();
    }

    /**
     * Both options share one listener, so the caller tells delete from set-default by the clicked
     * view's id. The method returns nothing. With a null listener, neither option closes the
     * dialog.
     */
    public static void showDefaultDeleteDialog(final Activity activity, final View.OnClickListener listener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_default_delete)
                .build()
                .show();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Dismissing first means the dialog is already closed when the listener runs.
                    confirmDialog.getDialog().dismiss();
                    listener.onClick(v);
                }
            }
        };
        confirmDialog.getDialog().findViewById(R.id.delete).setOnClickListener(clickListener);

        confirmDialog.getDialog().findViewById(R.id.set_default).setOnClickListener(clickListener);
    }

    /**
     * Bottom sheet with edit, move and cancel actions. Each action dismisses before forwarding,
     * and a null listener makes that action only close the sheet.
     */
    public static DialogPlus showCarManagerDialog(Fragment fragment, final View.OnClickListener editListener, final View.OnClickListener moveListener) {
        final DialogPlus dialog = new BottomDialog.Builder(fragment.getActivity())
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_car_manager)
                .build().getDialog();

        dialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (editListener != null) {
                    editListener.onClick(v);
                }
            }
        });

        dialog.findViewById(R.id.move_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (moveListener != null) {
                    moveListener.onClick(v);
                }
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

}
