/*
 * Builds and shows the charging screen's modal dialogs. Each static helper configures a
 * ConfirmDialog builder, shows the dialog and returns the underlying DialogPlus so the caller can
 * dismiss it later. Several dialogs finish the host activity or move on to orders, login, phone
 * binding or profile editing through AppNavigator and ActivityNavigator. The timer dialogs share
 * one pattern: a Runnable ticks on the caller's MainHandler and is stored as the tag of a view
 * inside the dialog. The dismiss listener reads that tag and removes the pending callback, so
 * closing the dialog stops the timer. When a countdown runs out, the caller's ActionCallback gets
 * onTimeout, if one was passed.
 */
package com.torsanor.app.ui.charging.charger;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.my.setting.EditInfoFragment;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.MainHandler;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

import java.util.Locale;

/**
 * Dialogs
 */
public class ChargingDialogs {

    /**
     * Delegates to the three-argument form with no dismiss listener.
     */
    public static DialogPlus showMessageDialog(final Activity activity, String message) {
        return showMessageDialog(activity, message, null);
    }

    /**
     * Shows a non-cancelable message whose only button closes it. The optional listener is set on
     * the builder, so it runs however the dialog goes away, which lets callers chain the next step
     * after the user acknowledges.
     */
    public static DialogPlus showMessageDialog(final Activity activity, String message, OnDismissListener listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout().notCancelable()
            .setOnDismissListener(listener)
            .build().setContent(message)
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        return d.getDialog();
    }

    /**
     * Unlike most dialogs here, this one stays cancelable, so a back press or outside tap closes
     * it without navigating. The activity hosts the dialog. The fragment is needed because the
     * bind-phone screen is opened from it, with the given action value passed along.
     */
    public static DialogPlus showConfirmWithAction(final Activity activity, final Fragment fragment, String message, final int action) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .build().setContent(message)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    // Navigation starts before dismissal. The fragment is captured when the dialog
                    // is built, so it must still be attached when the user taps.
                    AppNavigator.openBindPhone(fragment, action);
                    dialog.dismiss();
                }
            }).show();
        return d.getDialog();
    }

    public static DialogPlus showOccupiedDialog(Fragment fragment, String chargerId) {
        // Compares the requested charger with the charger of the order the OrderManager currently
        // tracks. chargerId itself must be non-null, since equals is called on it.
        boolean sameCharger = chargerId.equals(OrderManager.getInstance().getOrderStatusInfo().getChargerId());
        return showUnfinishedTradeDialog(fragment, sameCharger);
    }

    /**
     * 当有未支付订单开始充电弹出提醒对话框。
     *
     * @param pay 进行中的交易是否在该充电桩上
     */
    private static DialogPlus showUnfinishedTradeDialog(final Fragment fragment, boolean pay) {
        String message;
        String okBtn;
        // More than one outstanding order takes precedence over the charger check: the count
        // message is used and pay is ignored. For example, a count of 3 fills %d with 3 and labels
        // the button with the list text. A count of 1 or 0 picks the details label and one of two
        // fixed messages, chosen by pay.
        if (OrderManager.getInstance().getOrderCount() > 1) {
            message = String.format(Locale.CHINA,
                "您有%d笔待支付的充电交易，需支付完成后才可再次充电",
                OrderManager.getInstance().getOrderCount());
            okBtn = "查看交易列表";
        } else {
            okBtn = "查看交易详情";
            if (pay) {
                message = "您在该充电桩有一个进行中的充电交易，需结束该交易后才可再次充电";
            } else {
                message = "您有进行中的充电交易，需结束该交易后才可再次充电";
            }
        }

        // Both exits, the close control and the positive button, finish the host activity, so the
        // user cannot stay on the charging screen while a trade is open. The positive path opens
        // the order screen first, while the fragment is still running.
        ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .useFooterLayout().notCancelable().build()
            .setContent(message)
            .setOnCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                    fragment.getActivity().finish();
                }
            }).setPositiveButton(okBtn, new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    AppNavigator.openOrders(fragment);
                    dialog.dismiss();
                    fragment.getActivity().finish();
                }
            }).show();

        return d.getDialog();
    }

    /**
     * Non-cancelable, so the user must pick a button. The negative one leaves the user on the
     * current screen.
     */
    public static DialogPlus showLoginRequiredDialog(final Fragment fragment) {
        ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .useFooterLayout()
            .notCancelable().build()
            .setContent("您还没有登录, 是否立即登录或注册, 并完成后续操作?")
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            // The positive button signs in; the negative one only closes.
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    AppNavigator.openRegisterOrLogin(fragment);
                    dialog.dismiss();
                }
            }).show();
        return d.getDialog();
    }

    /**
     * Reports that the charger is offline and inserts the service phone string resource into the
     * message through %s.
     */
    public static DialogPlus showOfflineDialog(final Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable().build()
            .setTitle("无法开启充电")
            .setContent(String.format("当前电桩已经离线，\n" +
                "请更换电桩再次尝试或\n" +
                "联系客服：%s", activity.getString(R.string.service_phone)))
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    // The offline dialog is dismissed before the follow-up opens, so only one of
                    // them is on screen. The follow-up shows the same service phone with a dial
                    // button.
                    dialog.dismiss();
                    showCopyableMessageDialog(activity, activity.getString(R.string.service_phone));
                }
            }).show();
        return d.getDialog();
    }

    /**
     * The positive button passes the message to FileUtils.dialPhone as the number and does not
     * dismiss, so the dialog remains after the dial request. Only the negative button closes it.
     */
    public static DialogPlus showCopyableMessageDialog(final Activity activity, final String message) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable().build()
            .setTitle("")
            .setContent(message)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    FileUtils.dialPhone(activity, "" + message);
                }
            }).show();
        return d.getDialog();

    }

    /**
     * The caller's listener alone decides what the positive button does, including whether the
     * dialog is dismissed. The content comes from a fixed layout, and the dialog is cancelable.
     */
    public static DialogPlus showConnectConfirmDialog(Activity activity, DialogListeners.DialogClickListener listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .setContentLayout(R.layout.dialog_content_charge_connect_confirm)
            .build().setPositiveButton("", listener)
            .show();
        return d.getDialog();
    }

    /**
     * Package-private and has no footer buttons, so it closes only when cancelled or when the
     * caller dismisses the returned dialog.
     */
    static DialogPlus showStartChargeDialog(Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_start_charge)
            .build()
            .show();
        return d.getDialog();
    }

    /**
     * Shows a non-cancelable connection-wait dialog and polls once a second. After sixty runs it
     * reports a timeout, but the dialog stays open unless the callback or the close view dismisses
     * it.
     */
    public static DialogPlus showChargingTimerDialog(Activity activity, MainHandler mHandler, final ActionCallback callback) {
        Runnable runnable = new Runnable() {

            // Milliseconds elapsed, raised by 1000 per run. The first run is posted with no delay
            // and already adds 1000. The sixtieth run, about 59 seconds after showing, therefore
            // reaches 60000 and fires onTimeout without reposting.
            private long total = 0;

            @Override
            public void run() {
                total += 1000;
                if (total >= 60 * 1000) {
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_charger_connect_time)
            .setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    // Removing the runnable here stops the polling whenever the dialog closes,
                    // including through the close view, so onTimeout cannot fire after dismissal.
                    mHandler.removeCallbacks(runnable);
                }
            })
            .build()
            .show();
        // The connect-time layout is shared. This dialog shows the lightning view and hides the
        // time text, while showBtConnectTimerDialog does the opposite.
        d.getDialog().findViewById(R.id.lightning).setVisibility(View.VISIBLE);

        d.getDialog().findViewById(R.id.close)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.getDialog().dismiss();
                }
            });
        d.getDialog().findViewById(R.id.time).setVisibility(View.GONE);

        // Polling starts only once the dialog is showing. post runs the first tick on the next
        // handler turn, without delay.
        mHandler.post(runnable);

        return d.getDialog();
    }

    /**
     * Package-private and cancelable. It shows the caller's message, and its phone text starts a
     * dial request when tapped.
     */
    static DialogPlus showConnectTimeoutDialog(final Activity activity, String message) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_charger_connect_timeout_message).build()
            .show();
        ((TextView) d.getDialog().findViewById(R.id.content)).setText(message);
        TextView tvPhone = (TextView) d.getDialog().findViewById(R.id.phone);
        tvPhone.getPaint().setFlags(8);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.dialPhone(activity, String.format("", activity.getString(R.string.service_phone)));
            }
        });
        return d.getDialog();
    }

    /**
     * Shows a non-cancelable unlocking dialog driven by two handler loops: an image animation
     * started in the show listener and a 15-second timeout timer. The animation runnable is stored
     * as a tag on the image and the timer as a tag on the holder view, so the dismiss listener can
     * remove both.
     */
    public static DialogPlus showUnlockingDialog(final Activity activity, MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_unlocking)
            .setHeight(-2).notCancelable()
            .setOnShowListener(new ConfirmDialog.OnShowListener() {
                @Override
                public void onShow(DialogPlus dialog) {
                    final ImageView imgLockProgress = (ImageView) dialog.findViewById(R.id.charger_lock_process);
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Steps the drawable level through 0, 1, 2 and back to 0, one step
                            // every 500 ms, reposting itself until it is removed.
                            int level = imgLockProgress.getDrawable().getLevel();
                            if (level == 2) {
                                level = 0;
                            } else {
                                level++;
                            }
                            imgLockProgress.setImageLevel(level);
                            mHandler.postDelayed(this, 500);
                        }
                    };

                    // The tag is how the dismiss listener finds this runnable, since it is created
                    // inside the show listener and nothing else holds it.
                    imgLockProgress.setTag(runnable);
                    mHandler.postDelayed(runnable, 500);
                }
            })
            .setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    ImageView imgLockProgress = (ImageView) dialog.findViewById(R.id.charger_lock_process);
                    Runnable runnable = (Runnable) imgLockProgress.getTag();
                    // The null check covers a dismiss that happens before the show listener has
                    // stored the tag.
                    if (null != runnable) {
                        mHandler.removeCallbacks(runnable);
                    }
                    // Also cancels the timeout timer, which is stored on the holder view after
                    // show returns.
                    mHandler.removeCallbacks((Runnable) dialog.getHolderView().getTag());
                }
            })
            .build()
            .show();

        Runnable timer = new Runnable() {

            // Milliseconds left, starting at 15000 and dropping by 1000 per run. The runs at 1 s
            // through 15 s bring it to 0. The sixteenth run, at about 16 seconds, dismisses the
            // dialog and calls onTimeout.
            private long remaining = 1000 * 15;

            @Override
            public void run() {
                if (remaining <= 0) {
                    // Dismissing triggers the dismiss listener, which removes both the animation
                    // and this timer before the explicit removal below.
                    d.getDialog().dismiss();
                    mHandler.removeCallbacks(this);
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    remaining -= 1000;
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // Set before the first post so the dismiss listener can always find the timer.
        d.getDialog().getHolderView().setTag(timer);
        mHandler.postDelayed(timer, 1000);
        return d.getDialog();
    }


    /**
     * Non-cancelable, with no buttons added here, so only a dismiss of the returned dialog closes
     * it.
     */
    public static DialogPlus showMovePhoneDialog(final Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable().setContentLayout(R.layout.dialog_content_charging_move_phone)
            .build().show();
        return d.getDialog();
    }

    /**
     * Cancelable confirmation shown once the charger is connected. The positive view opens the
     * order screen and finishes the host activity. A move-phone row appears only when the
     * account's detail info has a non-empty move phone.
     */
    public static DialogPlus showConnectedConfirmDialog(final Fragment fragment, boolean charging) {
        final ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .setContentLayout(R.layout.dialog_content_charger_connected_confirm)
            .build().show();

        d.getDialog().findViewById(R.id.positive)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openOrders(fragment);
                    d.getDialog().dismiss();
                    fragment.getActivity().finish();
                }
            });

        TextView tvContent = (TextView) d.getDialog().findViewById(R.id.content);

        final LinearLayout layoutMovePhone = (LinearLayout) d.getDialog().findViewById(R.id.mobile_layout);
        TextView tvMovePhone = (TextView) d.getDialog().findViewById(R.id.mobile);
        TextView tvMovePhoneModify = (TextView) d.getDialog().findViewById(R.id.modify);

        if (charging) {
            tvContent.setText("");
        } else {
            tvContent.setText("");
        }

        // Both conditions guard the later getMovePhone calls. The click handler reads the value
        // again at tap time instead of capturing it here.
        if (App.getAccountUser().getDetailInfo() != null
                && !TextUtils.isEmpty(App.getAccountUser().getDetailInfo().getMovePhone())) {
            layoutMovePhone.setVisibility(View.VISIBLE);

            tvMovePhone.setText(App.getAccountUser().getDetailInfo().getMovePhone());

            SpannableString modify = new SpannableString("");
            modify.setSpan(new ForegroundColorSpan(0xff27408b), 1, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMovePhoneModify.setText(modify);

            layoutMovePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before navigating, then opens EditInfoFragment with modifyType 1
                    // and the current move phone under the key data.
                    d.getDialog().dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("modifyType", 1);
                    bundle.putString("data", App.getAccountUser().getDetailInfo().getMovePhone());
                    ActivityNavigator.startFragmentWithArgs(fragment, EditInfoFragment.class, bundle);
                }
            });
        } else {
            layoutMovePhone.setVisibility(View.GONE);
        }

        return d.getDialog();
    }

    /**
     * Button labels and listeners come from the caller, so this helper fixes only the title, the
     * text and the close behavior. Closing finishes the host activity.
     */
    public static DialogPlus showBluetoothConnectFailDialog(final Activity activity,
                                                      String okBtn, DialogListeners.DialogClickListener okListener,
                                                      String cancelBtn, DialogListeners.DialogClickListener cancelListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable().build()
            .setTitle("无法连接充电桩")
            .setContent("本电桩可以通过蓝牙开启充电")
            .setOnCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            })
            .setPositiveButton(okBtn, okListener)
            .setNegativeButton(cancelBtn, cancelListener)
            .show();
        return d.getDialog();
    }

    /**
     * The negative button finishes the host activity. The positive button runs the caller's retry
     * listener, which must dismiss the dialog itself if it should close.
     */
    public static DialogPlus showRetryDialog(final Activity activity, DialogListeners.DialogClickListener retryListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable().build()
            .setContent("")
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            })
            .setPositiveButton("", retryListener)
            .show();
        return d.getDialog();
    }

    /**
     * The positive action belongs to the caller. The negative button and the close control only
     * dismiss, leaving the activity running.
     */
    public static DialogPlus showBluetoothOffDialog(final Activity activity, DialogListeners.DialogClickListener okListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable().build()
            .setPositiveButton("", okListener)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .setTitle("无法连接蓝牙")
            .setContent("请打开蓝牙开关，不要离开充电桩太远")
            .setOnCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .show();
        return d.getDialog();
    }

    /**
     * Shows a 15-second Bluetooth connection countdown with a visible time text and a rotating
     * progress ring. Closing finishes the activity. On timeout the texts are recolored and
     * rewritten and onTimeout is called, but the dialog stays open.
     */
    public static DialogPlus showBtConnectTimerDialog(final Activity activity, final MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_connect_time)
            .setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    // Cancels the pending countdown tick by reading it from the holder view tag,
                    // which is set below before the first post.
                    mHandler.removeCallbacks((Runnable) dialog.getHolderView().getTag());
                }
            })
            .build().setOnCloseListener(new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        // The activity is finished before the dialog is dismissed, and the dismiss
                        // listener still cancels the countdown.
                        activity.finish();
                        dialog.dismiss();
                    }
                })
            .show();

        // The reverse of showChargingTimerDialog: the lightning view is hidden and the time text
        // shown.
        d.getDialog().findViewById(R.id.lightning).setVisibility(View.GONE);

        final TextView tvTime = (TextView) d.getDialog().findViewById(R.id.time);
        tvTime.setVisibility(View.VISIBLE);

        final TextView tvTitle = (TextView) d.getDialog().findViewById(R.id.title);
        final TextView tvContent = (TextView) d.getDialog().findViewById(R.id.content);

        final ProgressBar progressInside = (ProgressBar) d.getDialog().findViewById(R.id.progress_inside);
        progressInside.setRotationX(0.5f);
        progressInside.setRotationY(0.5f);

        Runnable downTimer = new Runnable() {

            // Countdown in milliseconds. The first run, at 1 s, shows 15000 as formatted by
            // formatSeconds and lowers it to 14000. The sixteenth run, at about 16 seconds, shows
            // 0 and takes the timeout branch.
            private long remaining = 1000 * 15;

            // Falls by one per tick, and the rotation is 15 times it. The ring therefore turns 15
            // degrees backward each second, reaching -225 after 15 ticks.
            private float degrees = 0;

            @Override
            public void run() {
                // The next tick is posted before the check. On timeout, the removeCallbacks below
                // is what cancels that queued run; without it the timeout branch would repeat
                // every second.
                mHandler.postDelayed(this, 1000);
                tvTime.setText(FormatUtils.formatSeconds(remaining));
                if (remaining <= 0) {
                    tvTime.setTextColor(activity.getResources().getColor(R.color.main_color));
                    tvTitle.setTextColor(activity.getResources().getColor(R.color.main_color));
                    tvContent.setTextColor(activity.getResources().getColor(R.color.main_color));
                    tvTitle.setText("");
                    tvContent.setText("");
                    mHandler.removeCallbacks(this);
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    remaining -= 1000;
                    degrees -= 1.0f;
                    progressInside.setRotation(15 * degrees);
                }
            }
        };

        d.getDialog().getHolderView().setTag(downTimer);
        mHandler.postDelayed(downTimer, 1000);

        return d.getDialog();
    }

    /**
     * Bluetooth charging wait with a 60-second limit. Unlike the connect countdown, it shows no
     * time, and on timeout it dismisses itself before calling onTimeout. The close control only
     * dismisses.
     */
    public static DialogPlus showBtChargerTimerDialog(Activity activity, final MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_charger_connect_time)
            .setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    mHandler.removeCallbacks((Runnable) dialog.getHolderView().getTag());
                }
            })
            .build().setOnCloseListener(new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                })
            .show();

        d.getDialog().findViewById(R.id.lightning).setVisibility(View.VISIBLE);
        d.getDialog().findViewById(R.id.time).setVisibility(View.GONE);

        final ProgressBar progressInside = (ProgressBar) d.getDialog().findViewById(R.id.progress_inside);
        progressInside.setRotationX(0.5f);
        progressInside.setRotationY(0.5f);

        // 实际为电桩60s蓝牙连接。
        Runnable downTimer = new Runnable() {

            // Starts at 60000. The runs at 1 s through 60 s count it down to 0, and the
            // sixty-first run, about 61 seconds in, times out.
            private long remaining = 1000 * 60;

            @Override
            public void run() {
                // Reposted before the check, so the removal in the timeout branch cancels that
                // queued run. The dismiss then fires the listener, which removes it again by tag.
                mHandler.postDelayed(this, 1000);
                if (remaining <= 0) {
                    mHandler.removeCallbacks(this);
                    d.getDialog().dismiss();
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    remaining -= 1000;
                }
            }
        };
        d.getDialog().getHolderView().setTag(downTimer);
        mHandler.postDelayed(downTimer, 1000);
        return d.getDialog();
    }

    /**
     * Non-cancelable notice whose single button only closes it.
     */
    public static DialogPlus showBtChargerConnectedDialog(Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_charger_connected)
            .build().setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        return d.getDialog();
    }

    /**
     * Cancelable stop-charging prompt; the caller supplies the positive action and a dismiss
     * listener. A hint view is hidden by default. It is shown only when there is an account and
     * its comma-separated code list holds the entry 149.
     */
    public static DialogPlus showBtStopChargingDialog(Activity activity,
        DialogListeners.DialogClickListener positiveListener, OnDismissListener dismissListener) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout().setContentLayout(R.layout.dialog_content_bt_stop_charging)
            .setOnDismissListener(dismissListener)
            .build()
            .setOnCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("", positiveListener)
            .show();

        View hintView = d.getDialog().findViewById(R.id.hint_for_tesla);
        hintView.setVisibility(View.GONE);
        if (App.getAccountUser() != null) {
            String userTag = App.getAccountUser().getAccountInfo().getCodeBitList();
            // Entries are compared whole after splitting on commas, so only an exact match shows
            // the hint. The loop stops at the first match.
            for (String tag : userTag.split(",")) {
                if ("149".equals(tag)) {
                    hintView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        return d.getDialog();
    }

    /**
     * Non-cancelable error dialog. Closing finishes the host activity. The positive button does
     * whatever the caller's listener does, including any dismissal.
     */
    public static DialogPlus showBtConnectErrorDialog(final Activity activity, DialogListeners.DialogClickListener listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .useFooterLayout()
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_connect_error)
            .build()
            .setOnCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    activity.finish();
                    dialog.dismiss();
                }
            })
            .setPositiveButton("", listener).show();
        return d.getDialog();
    }


}
