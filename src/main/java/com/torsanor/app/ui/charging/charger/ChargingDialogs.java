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
import com.orhanobut.dialogplus.a_2;
import com.orhanobut.dialogplus.f;
import com.orhanobut.dialogplus.h;

import java.util.Locale;

/**
 * Dialogs
 */
public class ChargingDialogs {

    public static a_2 showMessageDialog(final Activity activity, String message) {
        return showMessageDialog(activity, message, null);
    }

    public static a_2 showMessageDialog(final Activity activity, String message, f listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons().notCancelable()
            .setOnDismissListener(listener)
            .create().setMessage(message)
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            }).show();
        return d.getDialog();
    }

    public static a_2 showConfirmWithAction(final Activity activity, final Fragment fragment, String message, final int action) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .create().setMessage(message)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    AppNavigator.performAction(fragment, action);
                    dialog.c();
                }
            }).show();
        return d.getDialog();
    }

    public static a_2 showOccupiedDialog(Fragment fragment, String chargerId) {
        boolean sameCharger = chargerId.equals(OrderManager.getInstance().getOrderStatusInfo().getChargerId());
        return showUnfinishedTradeDialog(fragment, sameCharger);
    }

    /**
     * 当有未支付订单开始充电弹出提醒对话框。
     *
     * @param pay 进行中的交易是否在该充电桩上
     */
    private static a_2 showUnfinishedTradeDialog(final Fragment fragment, boolean pay) {
        String message;
        String okBtn;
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

        ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .withButtons().notCancelable().create()
            .setMessage(message)
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                    fragment.getActivity().finish();
                }
            }).setPositiveButton(okBtn, new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    AppNavigator.toOrders(fragment);
                    dialog.c();
                    fragment.getActivity().finish();
                }
            }).show();

        return d.getDialog();
    }

    public static a_2 showLoginRequiredDialog(final Fragment fragment) {
        ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .withButtons()
            .notCancelable().create()
            .setMessage("您还没有登录, 是否立即登录或注册, 并完成后续操作?")
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setPositiveButton("", null)
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    AppNavigator.toLogin(fragment);
                    dialog.c();
                }
            }).show();
        return d.getDialog();
    }

    public static a_2 showOfflineDialog(final Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable().create()
            .setTitle("无法开启充电")
            .setMessage(String.format("当前电桩已经离线，\n" +
                "请更换电桩再次尝试或\n" +
                "联系客服：%s", activity.getString(R.string.service_phone)))
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                    showCopyableMessageDialog(activity, activity.getString(R.string.service_phone));
                }
            }).show();
        return d.getDialog();
    }

    public static a_2 showCopyableMessageDialog(final Activity activity, final String message) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable().create()
            .setTitle("")
            .setMessage(message)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    FileUtils.dial(activity, "" + message);
                }
            }).show();
        return d.getDialog();

    }

    public static a_2 showConnectConfirmDialog(Activity activity, DialogListeners.DialogClickListener listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .setContentLayout(R.layout.dialog_content_charge_connect_confirm)
            .create().setPositiveButton("", listener)
            .show();
        return d.getDialog();
    }

    static a_2 showStartChargeDialog(Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_start_charge)
            .create()
            .show();
        return d.getDialog();
    }

    public static a_2 showChargingTimerDialog(Activity activity, MainHandler mHandler, final ActionCallback callback) {
        Runnable runnable = new Runnable() {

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
            .setOnDismissListener(new f() {
                @Override
                public void a(a_2 dialog) {
                    mHandler.removeCallbacks(runnable);
                }
            })
            .create()
            .show();
        d.getDialog().a(R.id.lightning).setVisibility(View.VISIBLE);

        d.getDialog().a(R.id.close)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.getDialog().c();
                }
            });
        d.getDialog().a(R.id.time).setVisibility(View.GONE);

        mHandler.post(runnable);

        return d.getDialog();
    }

    static a_2 showConnectTimeoutDialog(final Activity activity, String message) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_charger_connect_timeout_message).create()
            .show();
        ((TextView) d.getDialog().a(R.id.content)).setText(message);
        TextView tvPhone = (TextView) d.getDialog().a(R.id.phone);
        tvPhone.getPaint().setFlags(8);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.dial(activity, String.format("", activity.getString(R.string.service_phone)));
            }
        });
        return d.getDialog();
    }

    public static a_2 showUnlockingDialog(final Activity activity, MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .setContentLayout(R.layout.dialog_content_unlocking)
            .setContentHeight(-2).notCancelable()
            .setOnShowListener(new h() {
                @Override
                public void a(a_2 dialog) {
                    final ImageView imgLockProgress = (ImageView) dialog.a(R.id.charger_lock_process);
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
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

                    imgLockProgress.setTag(runnable);
                    mHandler.postDelayed(runnable, 500);
                }
            })
            .setOnDismissListener(new f() {
                @Override
                public void a(a_2 dialog) {
                    ImageView imgLockProgress = (ImageView) dialog.a(R.id.charger_lock_process);
                    Runnable runnable = (Runnable) imgLockProgress.getTag();
                    if (null != runnable) {
                        mHandler.removeCallbacks(runnable);
                    }
                }
            })
            .create()
            .show();

        mHandler.postDelayed(new Runnable() {

            private long remaining = 1000 * 15;

            @Override
            public void run() {
                if (remaining <= 0) {
                    d.getDialog().c();
                    mHandler.removeCallbacks(this);
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    remaining -= 1000;
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        return d.getDialog();
    }


    public static a_2 showMovePhoneDialog(final Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable().setContentLayout(R.layout.dialog_content_charging_move_phone)
            .create().show();
        return d.getDialog();
    }

    public static a_2 showConnectedConfirmDialog(final Fragment fragment, boolean charging) {
        final ConfirmDialog d = new ConfirmDialog.Builder(fragment.getActivity())
            .setContentLayout(R.layout.dialog_content_charger_connected_confirm)
            .create().show();

        d.getDialog().a(R.id.positive)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.toOrders(fragment);
                    d.getDialog().c();
                    fragment.getActivity().finish();
                }
            });

        TextView tvContent = (TextView) d.getDialog().a(R.id.content);

        final LinearLayout layoutMovePhone = (LinearLayout) d.getDialog().a(R.id.mobile_layout);
        TextView tvMovePhone = (TextView) d.getDialog().a(R.id.mobile);
        TextView tvMovePhoneModify = (TextView) d.getDialog().a(R.id.modify);

        if (charging) {
            tvContent.setText("");
        } else {
            tvContent.setText("");
        }

        if (!TextUtils.isEmpty(App.getUser().getDetailInfo().getMovePhone())) {
            layoutMovePhone.setVisibility(View.VISIBLE);

            tvMovePhone.setText(App.getUser().getDetailInfo().getMovePhone());

            SpannableString modify = new SpannableString("");
            modify.setSpan(new ForegroundColorSpan(0xff27408b), 1, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMovePhoneModify.setText(modify);

            layoutMovePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.getDialog().c();
                    Bundle bundle = new Bundle();
                    bundle.putInt("modifyType", 1);
                    bundle.putString("data", App.getUser().getDetailInfo().getMovePhone());
                    ActivityNavigator.startFragment(fragment, EditInfoFragment.class, bundle);
                }
            });
        } else {
            layoutMovePhone.setVisibility(View.GONE);
        }

        return d.getDialog();
    }

    public static a_2 showBluetoothConnectFailDialog(final Activity activity,
                                                      String okBtn, DialogListeners.DialogClickListener okListener,
                                                      String cancelBtn, DialogListeners.DialogClickListener cancelListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable().create()
            .setTitle("无法连接充电桩")
            .setMessage("本电桩可以通过蓝牙开启充电")
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                    activity.finish();
                }
            })
            .setPositiveButton(okBtn, okListener)
            .setNegativeButton(cancelBtn, cancelListener)
            .show();
        return d.getDialog();
    }

    public static a_2 showRetryDialog(final Activity activity, DialogListeners.DialogClickListener retryListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable().create()
            .setMessage("")
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                    activity.finish();
                }
            })
            .setPositiveButton("", retryListener)
            .show();
        return d.getDialog();
    }

    public static a_2 showBluetoothOffDialog(final Activity activity, DialogListeners.DialogClickListener okListener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable().create()
            .setPositiveButton("", okListener)
            .setNegativeButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setTitle("无法连接蓝牙")
            .setMessage("请打开蓝牙开关，不要离开充电桩太远")
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .show();
        return d.getDialog();
    }

    public static a_2 showBtConnectTimerDialog(final Activity activity, final MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_connect_time)
            .setOnDismissListener(new f() {
                @Override
                public void a(a_2 dialog) {
                    mHandler.removeCallbacks((Runnable) dialog.f());
                }
            })
            .create().setCloseListener(new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(a_2 dialog, View v) {
                        activity.finish();
                        dialog.c();
                    }
                })
            .show();

        d.getDialog().a(R.id.lightning).setVisibility(View.GONE);

        final TextView tvTime = (TextView) d.getDialog().a(R.id.time);
        tvTime.setVisibility(View.VISIBLE);

        final TextView tvTitle = (TextView) d.getDialog().a(R.id.title);
        final TextView tvContent = (TextView) d.getDialog().a(R.id.content);

        final ProgressBar progressInside = (ProgressBar) d.getDialog().a(R.id.progress_inside);
        progressInside.setRotationX(0.5f);
        progressInside.setRotationY(0.5f);

        Runnable downTimer = new Runnable() {

            private long remaining = 1000 * 15;

            private float degrees = 0;

            @Override
            public void run() {
                mHandler.postDelayed(this, 1000);
                tvTime.setText(FormatUtils.formatCountdown(remaining));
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

        d.getDialog().a(downTimer);
        mHandler.postDelayed(downTimer, 1000);

        return d.getDialog();
    }

    public static a_2 showBtChargerTimerDialog(Activity activity, final MainHandler mHandler, final ActionCallback callback) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_charger_connect_time)
            .setOnDismissListener(new f() {
                @Override
                public void a(a_2 dialog) {
                    mHandler.removeCallbacks((Runnable) dialog.f());
                }
            })
            .create().setCloseListener(new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(a_2 dialog, View v) {
                        dialog.c();
                    }
                })
            .show();

        d.getDialog().a(R.id.lightning).setVisibility(View.VISIBLE);
        d.getDialog().a(R.id.time).setVisibility(View.GONE);

        final ProgressBar progressInside = (ProgressBar) d.getDialog().a(R.id.progress_inside);
        progressInside.setRotationX(0.5f);
        progressInside.setRotationY(0.5f);

        // 实际为电桩60s蓝牙连接。
        Runnable downTimer = new Runnable() {

            private long remaining = 1000 * 60;

            @Override
            public void run() {
                mHandler.postDelayed(this, 1000);
                if (remaining <= 0) {
                    mHandler.removeCallbacks(this);
                    d.getDialog().c();
                    if (null != callback) {
                        callback.onTimeout();
                    }
                } else {
                    remaining -= 1000;
                }
            }
        };
        d.getDialog().a(downTimer);
        mHandler.postDelayed(downTimer, 1000);
        return d.getDialog();
    }

    public static a_2 showBtChargerConnectedDialog(Activity activity) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_charger_connected)
            .create().setPositiveButton("", new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            }).show();
        return d.getDialog();
    }

    public static a_2 showBtStopChargingDialog(Activity activity,
        DialogListeners.DialogClickListener positiveListener, f dismissListener) {
        final ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons().setContentLayout(R.layout.dialog_content_bt_stop_charging)
            .setOnDismissListener(dismissListener)
            .create()
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    dialog.c();
                }
            })
            .setPositiveButton("", positiveListener)
            .show();

        View hintView = d.getDialog().a(R.id.hint_for_tesla);
        hintView.setVisibility(View.GONE);
        if (App.getUser() != null) {
            String userTag = App.getUser().getAccountInfo().getCodeBitList();
            for (String tag : userTag.split(",")) {
                if ("149".equals(tag)) {
                    hintView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        return d.getDialog();
    }

    public static a_2 showBtConnectErrorDialog(final Activity activity, DialogListeners.DialogClickListener listener) {
        ConfirmDialog d = new ConfirmDialog.Builder(activity)
            .withButtons()
            .notCancelable()
            .setContentLayout(R.layout.dialog_content_bt_connect_error)
            .create()
            .setCloseListener(new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(a_2 dialog, View v) {
                    activity.finish();
                    dialog.c();
                }
            })
            .setPositiveButton("", listener).show();
        return d.getDialog();
    }


}
