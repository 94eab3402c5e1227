/*
 * Builds and shows the dialogs of the login flow, and returns each shown DialogPlus so callers can
 * close it later. The social-login sheet is a bottom sheet: tapping its root layout closes it, its
 * inner panels swallow clicks, and its three platform buttons call back into the registration
 * fragment that opened it. The other helpers wrap ConfirmDialog with a footer layout. Each of
 * their button handlers only dismisses and runs the optional caller listener. All methods are
 * static and keep no shared state, and they create and show views, so they belong on the UI
 * thread.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

public class LoginDialogs {


    /**
     * The fragment must be a RegisteNextFragment or a RegisteFragment, because the platform
     * buttons cast it to one of the two. The positive button runs backClick and the negative
     * button runs cancelClick, each after dismissing, and either listener may be null.
     */
    public static DialogPlus showThirdPartyLoginDialog(final Fragment fragment, View.OnClickListener cancelClick, View.OnClickListener backClick){
        final DialogPlus dialog = new BottomDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.dialog_content_the_third_login)
                .setBackgroundRes(0)
                .build()
                .getDialog();
        // A RegisteNextFragment gets a prompt about a mistyped phone number, and any other
        // fragment gets one about giving up registration.
        if(fragment instanceof RegisteNextFragment){
            ((TextView)dialog.findViewById(R.id.content)).setText("手机号输入有误？");
            ((TextView)dialog.findViewById(R.id.positive)).setText("");
            ((TextView)dialog.findViewById(R.id.negative)).setText("");
        }else {
            ((TextView)dialog.findViewById(R.id.content)).setText("真的要放弃注册吗？");
            ((TextView)dialog.findViewById(R.id.positive)).setText("");
            ((TextView)dialog.findViewById(R.id.negative)).setText("");
        }
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so the callback sees it already
                // closed even if it navigates away.
                dialog.dismiss();
                if (backClick != null) {
                    backClick.onClick(v);
                }
            }
        });
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClick != null) {
                    cancelClick.onClick(v);
                }
            }
        });
        // A tap on the root layout outside the panels closes the sheet without running either
        // caller listener.
        dialog.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clicks inside the dialog body are consumed so they do not reach the dismissing root layout
        dialog.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This panel also gets an empty listener, which makes it clickable, so taps inside it stay
        // there instead of reaching the root layout's dismiss handler.
        dialog.findViewById(R.id.order_login_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.findViewById(R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sheet closes first, then the WeChat login runs on whichever of the two
                // registration fragment types opened it. Both types provide the same three login
                // methods.
                if(fragment instanceof RegisteNextFragment) {
                    ((RegisteNextFragment) fragment).loginWithWechat();
                }else {
                    ((RegisteFragment) fragment).loginWithWechat();
                }
            }
        });
        // The QQ and Weibo buttons follow the same dismiss-then-dispatch pattern as WeChat.
        dialog.findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(fragment instanceof RegisteNextFragment) {
                    ((RegisteNextFragment) fragment).loginWithQQ();
                }else {
                    ((RegisteFragment) fragment).loginWithQQ();
                }
            }
        });
        dialog.findViewById(R.id.weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(fragment instanceof RegisteNextFragment) {
                    ((RegisteNextFragment) fragment).loginWithWeibo();
                }else {
                    ((RegisteFragment) fragment).loginWithWeibo();
                }
            }
        });
        // The sheet is shown only after every listener is attached, so no button can be tapped
        // before it is wired.
        dialog.show();
        return dialog;
    }


    /**
     * Asks the user to confirm going back and warns that the verification code may arrive late.
     * The negative button only closes the dialog. The positive button runs clickListener, then
     * dismisses.
     */
    public static DialogPlus showLeaveConfirmDialog(Activity act, final View.OnClickListener clickListener) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(act).useFooterLayout().build();
        dialog.setContent("验证码下发可能有延时\n确定返回？")
                .setNegativeButton("", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        dialogPlus.dismiss();
                    }
                }).setPositiveButton("", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus, View view) {
                // Here the listener runs before dismiss, the reverse of the bottom sheet, so the
                // callback still sees the dialog open.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dialogPlus.dismiss();
            }
        });
        dialog.getDialog().show();
        // Returns the same DialogPlus that was just shown, so the caller can close it in code.
        return dialog.getDialog();
    }

    /**
     * Shows any message. Unlike showLeaveConfirmDialog, the caller's listener sits on the negative
     * button and the positive button only dismisses. For example, SetLoginPasswordFragment's back
     * press routes its exit through the negative button.
     */
    public static DialogPlus showMessageDialog(Activity act, String message, final View.OnClickListener clickListener) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(act).useFooterLayout().build();
        dialog.setContent(message)
                .setNegativeButton("", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        dialogPlus.dismiss();
                    }
                }).setPositiveButton("", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus, View view) {
                dialogPlus.dismiss();
            }
        });
        dialog.getDialog().show();
        return dialog.getDialog();
    }

    /**
     * Uses the same wiring as showMessageDialog, with a fixed prompt about setting a password to
     * finish phone binding.
     */
    public static DialogPlus showPasswordSetDialog(Activity act, final View.OnClickListener clickListener) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(act).useFooterLayout().build();
        dialog.setContent("设置密码完成手机绑定")
                .setNegativeButton("", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        dialogPlus.dismiss();
                    }
                }).setPositiveButton("", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus, View view) {
                dialogPlus.dismiss();
            }
        });
        dialog.getDialog().show();
        return dialog.getDialog();
    }

    /**
     * Only a positive button is set, and it runs the listener and then dismisses. No negative
     * handler is attached.
     */
    public static DialogPlus showSingleButtonDialog(Activity act, String message, final View.OnClickListener clickListener) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(act).useFooterLayout().build();
        dialog.setContent(message)
                .setPositiveButton("", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialogPlus, View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dialogPlus.dismiss();
            }
        });
        dialog.getDialog().show();
        return dialog.getDialog();
    }
}
