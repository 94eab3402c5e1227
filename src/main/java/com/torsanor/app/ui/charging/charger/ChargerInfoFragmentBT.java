/*
 * Drives a Bluetooth charger screen. onResponse matches each response string by its hex prefix,
 * answers some of them through ChargeCommandCodec and sendCommand, and parses the fields into the
 * shared orderBook while it switches buttons on and off. The button handlers send unlock, start
 * and stop commands. Each of these is paired with a timed dialog from the inner ChargerDialogs,
 * and when the timer runs out it falls back to resetState and a reconnect prompt. A one-minute
 * countdown, held in countdownMillis and ticked by countdownTask on the handler, gates the stop
 * action. ready turns true only once the response starting with 7E0300000031 has been handled.
 */
package com.torsanor.app.ui.charging.charger;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.BtOrderBook;
import com.torsanor.app.bean.Price;
import com.torsanor.app.ui.charging.bluetooth.BluetoothHelper;
import com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.HtmlUtils;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ChargerInfoFragmentBT extends ChargerDetailFragment {

    /**
     * Assigned by the generated ChargerInfoFragmentBT$$ViewBinder and nulled by its unbind, so
     * these fields are usable only while the view exists.
     */
    @Bind(R.id.text_toll)
    TextView mTextToll;
    @Bind(R.id.layout_payment)
    LinearLayout mLayoutPayment;
    @Bind(R.id.text_extra)
    TextView mTextExtra;
    @Bind(R.id.layout_extra)
    LinearLayout mLayoutExtra;
    @Bind(R.id.text_unlock_hint)
    TextView mTextUnlockHint;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.btn_unlock)
    TextView mBtnUnlock;
    @Bind(R.id.btn_charge)
    TextView mBtnCharge;
    @Bind(R.id.btn_stop)
    TextView mBtnStop;
    @Bind(R.id.bottom)
    LinearLayout mBottom;

    private ChargerDialogs dialogs;

    /**
     * Order record built in onCreate and filled in by onResponse. Status is set to 0 in the branch
     * acknowledged with buildStartChargeAck and to 1 in the branch acknowledged with
     * buildEndChargeAck, and submitStatus is reset to 0 both times.
     */
    private BtOrderBook orderBook;

    /**
     * Milliseconds left before stopping is allowed. At zero or below, onClick goes straight to the
     * stop confirmation prompt.
     */
    private long countdownMillis = 0;
    /**
     * Ticks once per second on the handler: the label shows the current value, then 1000 is
     * subtracted for the next run. Starting at 2500, the label shows formatted values for 2500,
     * 1500 and 500 in turn. The fourth run, at -500, switches the button to its red, plain-label
     * state and stops rescheduling.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            mBtnStop.setText(String.format("结束充电（%s）", FormatUtils.formatSeconds
                    (countdownMillis)));
            // The label set above is overwritten here, so once time runs out the label shows no
            // time.
            if (countdownMillis <= 0) {
                mBtnStop.setBackgroundResource(R.drawable.bg_border_corners5_red);
                mBtnStop.setTextColor(getResources().getColor(R.color
                        .white));
                mBtnStop.setEnabled(true);
                getHandler().removeCallbacks(this);
                mBtnStop.setText("结束充电");
            } else {
                mBtnStop.setBackgroundResource(R.drawable.bg_border_corners5_gray);
                mBtnStop.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
                // The button stays enabled while counting down; onClick reads countdownMillis to
                // show a wait message instead of the stop prompt.
                mBtnStop.setEnabled(true);
                getHandler().postDelayed(this, 1000);
                countdownMillis -= 1000;
            }
        }
    };

    /**
     * Set only in the 7E0300000031 branch; isDataLoaded returns it.
     */
    private boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogs = new ChargerDialogs();
        // The order comes from the fragment arguments under the BtOrderBook class name. When
        // present, it rebuilds info; otherwise a fresh order is filled from info and the signed-in
        // account. If neither exists, orderBook stays null.
        orderBook = (BtOrderBook) getArguments().getSerializable(BtOrderBook.class.getName());
        if (orderBook == null) {
            if (info != null) {
                orderBook = new BtOrderBook();
                orderBook.setConnectorId(info.getGroupZero());
                orderBook.setPin_code(info.getPinCode());
                orderBook.setCardId(App.getAccountUser().getAccountInfo().getCardId());
                orderBook.setUser_id(App.getAccountUser().getId());
            }
        } else {
            info = new Info(orderBook);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in the loading state with the connection timer dialog up, and the stop button
        // disabled until a response enables it.
        updateLoadingState();
        dialogs.showTimeoutDialog();
        getLeScanCallback();
    }

    @Override
    protected boolean isChargingReady() {
        // Always false; this class tracks its own readiness in ready.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Dismisses every tracked dialog before the view goes away, so none stays attached to it.
        dialogs.onDialogDismissed();
        super.onDestroyView();
    }

    @Override
    protected boolean isDataLoaded() {
        return ready;
    }

    @Override
    public void onResponse(String result) {
        // Each branch below checks that the response is long enough for the fields it reads, and
        // returns early without answering or updating anything if it is not.
        super.onResponse(result);
        // For this prefix the next byte decides: 00 leaves the dialog open, while 01, 02, 03 or
        // any other value dismisses the current dialog.
        if (result.startsWith("7E0300000032")) {
            if (result.startsWith("7E030000003200")) {
            } else if (result.startsWith("7E030000003201")) {
                dialogs.dismissCurrentDialog();
            } else if (result.startsWith("7E030000003202")) {
                dialogs.dismissCurrentDialog();
            } else if (result.startsWith("7E030000003203")) {
                dialogs.dismissCurrentDialog();
            } else {
                dialogs.dismissCurrentDialog();
            }
        } else if (result.startsWith("7E0300000034")) {
            // The payload after the 12-character prefix must hold 80 hex characters. These are the
            // start time and start energy at 8 each, a 32-character tag, then the transaction id
            // and cpid at 16 each, so the minimum total is 92.
            if (result.length() < 12 + 64 + 16) {
                return;
            }
            // The acknowledgement is sent first; then the UI swaps the charge button for the stop
            // button and shows the unlock code hint.
            sendCommand(ChargeCommandCodec.buildStartChargeAck(getChargeInfo()));
            dialogs.dismissCurrentDialog();
            dialogs.showSimpleDialog();
            mBtnCharge.setVisibility(View.GONE);
            mBtnStop.setVisibility(View.VISIBLE);
            mTextUnlockHint.setVisibility(View.VISIBLE);
            mTextUnlockHint.setText(String.format("解锁码：%s", info.getPinCode()));
            mBtnUnlock.setEnabled(false);

            String tempData = result.substring(12, result.length());
            LogUtils.debug("bluetooth temp: " + tempData);
            long startTime = BluetoothHelper.hexToLong(tempData.substring(0, 8));
            orderBook.setStartTime(startTime);
            long startElectricity = BluetoothHelper.hexToLong(tempData.substring(8, 8 + 8));
            orderBook.setStartElectricity(startElectricity);
            String transactionIdtag = BluetoothHelper.hexToString(tempData.substring(16, 16 + 32));
            orderBook.setTransaction_idtag(transactionIdtag);
            String transactionId = BluetoothHelper.hexToLong(tempData.substring(48, 48 + 16)).toString();
            orderBook.setTransactionId(transactionId);
            String cpid = BluetoothHelper.hexToLong(tempData.substring(64, 64 + 16)).toString();
            orderBook.setCpid(cpid);

            LogUtils.debug("bluetooth start charger: startTime = " + startTime + ";startElectricity =" +
                    " " + startElectricity + ";transactionIdtag = " + transactionIdtag + ";transactionId = " + transactionId + ";cpid = " + cpid);

            // 充电开始后, 开始倒计时
            countdownMillis = 60 * 1000 - (System.currentTimeMillis() - startTime * 1000);
            LogUtils.debug("timer --> " + countdownMillis);
            // startTime is in seconds, so it is scaled by 1000 before being subtracted from the
            // clock. A start 20 seconds ago gives 60000 - 20000 = 40000 ms left. A start more than
            // a minute ago gives a negative value, which the first tick turns into the enabled
            // stop state.
            getHandler().post(countdownTask);

            orderBook.setStatus(0);
            orderBook.setSubmitStatus(0);
        } else if (result.startsWith("7E0300000035")) {
            // Minimum 110: the 12-character prefix, one skipped byte (2 characters), four
            // 8-character values, the 32-character tag and two 16-character ids.
            if (result.length() < 12 + 2 + 8 + 8 + 8 + 8 + 32 + 16 + 16) {
                return;
            }
            sendCommand(ChargeCommandCodec.buildEndChargeAck(getChargeInfo()));
            String tempData = result.substring(12, result.length());
            // Offsets start at 2 because the first payload byte is skipped and never parsed.
            long startTime = BluetoothHelper.hexToLong(tempData.substring(2, 2 + 8));
            orderBook.setStartTime(startTime);
            long startElectricity = BluetoothHelper.hexToLong(tempData.substring(2 + 8, 2 + 8 + 8));
            orderBook.setStartElectricity(startElectricity);
            long endTime = BluetoothHelper.hexToLong(tempData.substring(2 + 8 + 8, 2 + 8 + 8 + 8));
            orderBook.setEndTime(endTime);
            long endElectricity = BluetoothHelper.hexToLong(tempData.substring(2 + 8 + 8 + 8, 2 + 8 + 8 + 8 + 8));
            orderBook.setEndElectricity(endElectricity);
            String transactionIdtag = BluetoothHelper.hexToString(tempData.substring(2 + 8 + 8 + 8 + 8, 2 + 8 + 8 + 8 + 8 + 32));
            orderBook.setTransaction_idtag(transactionIdtag);
            String transactionId = BluetoothHelper.hexToLong(tempData.substring(2 + 8 + 8 + 8 + 8 + 32, 2 + 8 + 8 + 8 + 8 + 32 + 16)).toString();
            orderBook.setTransactionId(transactionId);
            String cpid = BluetoothHelper.hexToLong(tempData.substring(2 + 8 + 8 + 8 + 8 + 32 + 16, 2 + 8 + 8 + 8 + 8 + 32 + 16 + 16)).toString();
            orderBook.setCpid(cpid);
            orderBook.setStatus(1);
            orderBook.setSubmitStatus(0);

            LogUtils.debug("bluetooth end charger: startTime = " + startTime + ";startElectricity =" +
                    " " + startElectricity + ";endTime = " + endTime + ";endElectricity = " + endElectricity + ";transactionIdtag = " + transactionIdtag + ";transactionId = " + transactionId + ";cpid = " + cpid);

            // Both the charge and stop buttons are hidden, and the order, now at status 1, is
            // handed to BluetoothHelper.submitOrder.
            mBtnCharge.setVisibility(View.GONE);
            mBtnStop.setVisibility(View.GONE);
            mBtnStop.setEnabled(false);
            mTextUnlockHint.setVisibility(View.GONE);

            BluetoothHelper.submitOrder(getActivity(), orderBook);
        } else if (result.startsWith("7E0300000033")) {
            // Only 01 and 02 show the stop-failed dialog; 00 and any other value leave the screen
            // as it is.
            if (result.startsWith("7E030000003300")) {
            } else if (result.startsWith("7E030000003301")) {
                dialogs.showStopFailedDialog();
            } else if (result.startsWith("7E030000003302")) {
                dialogs.showStopFailedDialog();
            }
        } else if (result.startsWith("7E0300000031")) {
            // The fields read below end at character 100: status at 12-14, start time at 14-22,
            // park number at 94-96 and a two-byte pin code at 96-100.
            if (result.length() < 100) {
                return;
            }
            dialogs.dismissCurrentDialog();
            // The user info command is sent for every response long enough to pass the check,
            // before its status is looked at.
            sendCommand(ChargeCommandCodec.buildUserInfoCommand(App.getAccountUser().getAccountInfo().getCardId(),
                    info.getPinCode(), getChargeInfo()));
            String status = result.substring(12, 14);
            // The park number is stored as its raw two hex characters, while the pin code is
            // decoded to text so it can be compared with info's pin.
            String parkNo = result.substring(94, 96);
            String pinCode = BluetoothHelper.hexToString(result.substring(96, 100));
            LogUtils.debug("bluetooth status = " + status + ";parkNo = " + parkNo);
            orderBook.setPark_no(parkNo);
            // Status 00 with a matching pin offers charging. Status 00 with a different pin falls
            // through to the last else, which hides every action, including unlock.
            if (status.equals("00") && pinCode.equals(info.getPinCode())) {
                mBtnCharge.setVisibility(View.VISIBLE);
                mBtnStop.setVisibility(View.GONE);
                mTextUnlockHint.setVisibility(View.GONE);

                ready = true;
                onLoadEnded();
            } else if (status.equals("01")) { // 充电中
                mBtnCharge.setVisibility(View.GONE);
                mBtnUnlock.setEnabled(false);
                mBtnUnlock.setTextColor(getResources().getColor(R.color.textColor));
                // With status 01, the stop button and countdown appear only when the pin matches;
                // otherwise no charge or stop action is shown.
                if (pinCode.equals(info.getPinCode())) {
                    mBtnStop.setEnabled(true);
                    mBtnStop.setVisibility(View.VISIBLE);
                    mTextUnlockHint.setVisibility(View.VISIBLE);
                    mTextUnlockHint.setText(String.format("解锁码：%s", info.getPinCode()));

                    long startTime = BluetoothHelper.hexToLong(result.substring(14, 14 + 8));
                    // Same one-minute rule as the start branch: a positive remainder starts
                    // countdownTask, otherwise the red stop state is set directly without posting
                    // the task.
                    countdownMillis = 60 * 1000 - (System.currentTimeMillis() - startTime * 1000);
                    LogUtils.debug("timer --> " + countdownMillis);
                    if (countdownMillis > 0) {
                        mBtnStop.setBackgroundResource(R.drawable.bg_border_corners5_gray);
                        mBtnStop.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
                        mBtnStop.setEnabled(true);
                        getHandler().post(countdownTask);
                    } else {
                        mBtnStop.setBackgroundResource(R.drawable.bg_border_corners5_red);
                        mBtnStop.setTextColor(getResources().getColor(R.color
                                .white));
                        mBtnStop.setEnabled(true);
                        // 可以直接点击结束充电了
                        mBtnStop.setText("结束充电");
                    }
                } else {
                    mBtnStop.setVisibility(View.GONE);
                    mTextUnlockHint.setVisibility(View.GONE);
                }

                ready = true;
                onLoadEnded();
            } else {
                mBtnCharge.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.GONE);
                mTextUnlockHint.setVisibility(View.GONE);
                mBtnUnlock.setVisibility(View.GONE);
                // An order that has a transaction id and is still at status 0 is marked as status
                // 1 here, without being submitted from this branch.
                if (!TextUtils.isEmpty(orderBook.getTransactionId()) && orderBook.getStatus() == 0) {
                    orderBook.setStatus(1);
                    orderBook.setSubmitStatus(0);
                }
                // ready becomes true in all three status branches, so loading ends whatever the
                // status is.
                ready = true;
                onLoadEnded();
            }
        } else if (result.startsWith("7E0300000036")) {
            int tempLen = 0;
            // Length check up to 22: 12 prefix characters, an 8-character field at 12-20, then a
            // one-byte price count at 20-22.
            tempLen = "7E0300000036".length() + 8;
            if (result.length() < tempLen + 2) {
                return;
            }
            BluetoothHelper.hexToLong(result.substring(12, tempLen)).longValue();
            int priceCount = Integer.parseInt(result.substring(tempLen, tempLen + 2), 16);
            // Each price takes 3 bytes, or 6 hex characters, so two prices need 22 + 12 = 34
            // characters in total.
            if (result.length() < tempLen + 2 + priceCount * 3 * 2) {
                return;
            }
            String priceStrings = result.substring(tempLen + 2, tempLen + 2 + priceCount * 3 * 2);
            StringBuilder priceBuilder = new StringBuilder();
            List<Price> prices = new ArrayList<>();
            for (int aPriceStrings = 0; aPriceStrings < priceCount * 3 * 2; aPriceStrings += 6) {
                Price price = new Price();
                String data = priceStrings.substring(aPriceStrings, aPriceStrings + 6);
                // The first byte selects the template. The next two bytes are the amount in cents,
                // divided by 100 with its cents kept. 0x00F5 = 245 becomes 2.45.
                int id = Integer.parseInt(data.substring(0, 2), 16);
                String strPrice = BluetoothHelper.priceTemplates.get(id);
                float pirce = Integer.parseInt(data.substring(2, 6), 16) / 100f;
                // Each template has its %s replaced by the two-decimal amount and is followed by a
                // semicolon, so two entries give text;text; for the toll line.
                priceBuilder.append(strPrice.replace("%s", String.format("%.2f", pirce)) + ";");
                price.setId(id);
                price.setPrice(pirce);
                prices.add(price);
            }
            // The parsed list replaces the order's prices, and the toll text is shown after a
            // coloured heading.
            orderBook.setPrice(prices);
            mTextToll.setText(HtmlUtils.concatHtml(HtmlUtils.colorHtmlRes(getActivity(), "收费详情：", R.color.textColorPrimary), priceBuilder.toString()));
            dialogs.dismissCurrentDialog();
        } else if (result.startsWith("7E0300000038")) {
            dialogs.dismissCurrentDialog();
            // Only 00 changes the screen, by disabling unlock; 01 and 02 just dismiss the dialog
            // like any other value.
            if (result.startsWith("7E030000003800")) {
                mBtnUnlock.setEnabled(false);
            } else if (result.startsWith("7E030000003801")) {
            } else if (result.startsWith("7E030000003802")) {
            }
        }
    }

    private void getLeScanCallback() {
        // Sets the fixed extra note and disables stop. It runs on view creation and again when
        // request code 2 returns.
        mTextExtra.setText(HtmlUtils.concatHtml(HtmlUtils.colorHtmlRes(getActivity(), "补充说明：", R.color.textColorPrimary),
                "确认资费标准后，请先连接专用充电电缆再点击“开始充电”，请保持过程中蓝牙的连接状态，不要离开电桩太远"));
        mBtnStop.setEnabled(false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.content_charger_info_bt, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 matches the request code passed to showConfirmWithAction in showBindPhoneDialog.
        // Other codes, including the 200 used for requestEnableBluetooth, are ignored.
        switch (requestCode) {
            case 2:
                getLeScanCallback();
                break;
        }
    }

    @Override
    public void onConnectionLost() {
        // A lost link reopens the connection timer dialog and rescans; if the timer runs out,
        // resetState offers a manual reconnect.
        dialogs.showTimeoutDialog();
        scanDevices(true);
    }

    @Override
    public void onConnected() {
        releaseBluetooth();
        dialogs.dismissCurrentDialog();
    }

    @Override
    public void onBluetoothUnavailable() {
        LogUtils.debug("bluetooth Unable to initialize Bluetooth");
        // The screen is closed by finishing its activity.
        getActivity().finish();
    }

    public void sendUnlockCommand() {
        // showErrorDialog opens the unlocking timer dialog before the command is sent; its timeout
        // falls back to resetState.
        dialogs.showErrorDialog();
        sendCommand(ChargeCommandCodec.buildUnlockCommand(App.getAccountUser().getAccountInfo().getCardId(),
                info.getPinCode(), getChargeInfo()));
    }

    @OnClick({R.id.btn_unlock, R.id.btn_charge, R.id.btn_stop})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unlock:
                // Unlock and charge both require at least one certification or a bound phone, and
                // then Bluetooth switched on. Failing the first shows the bind prompt; failing the
                // second asks to enable Bluetooth.
                if (App.getAccountUser().getAccountInfo().getCertifiedNum() < 1 && TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                    dialogs.showBindPhoneDialog();
                } else if (!BluetoothHelper.isBluetoothEnabled()) {
                    requestEnableBluetooth(200);
                } else {
                    sendUnlockCommand();
                }
                break;
            case R.id.btn_charge:
                if (App.getAccountUser().getAccountInfo().getCertifiedNum() < 1 && TextUtils.isEmpty(App.getAccountUser().getAccountInfo().getBindingPhone())) {
                    dialogs.showBindPhoneDialog();
                } else if (!BluetoothHelper.isBluetoothEnabled()) {
                    requestEnableBluetooth(200);
                } else {
                    startCharging();
                }
                break;
            case R.id.btn_stop:
                // Disabled at once to block repeat taps; both dialogs below re-enable it when they
                // close or are confirmed.
                mBtnStop.setEnabled(false);
                if (countdownMillis <= 0) {
                    dialogs.showStopPromptDialog();
                } else {
                    dialogs.showMessageDialog("出于对车辆电池的保护，\n充电时间必须大于一分钟", new com.orhanobut.dialogplus.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            mBtnStop.setEnabled(true);
                        }
                    });
                }
                break;
        }
    }

    private void startCharging() {
        sendCommand(ChargeCommandCodec.buildStartChargeCommand(App.getAccountUser().getAccountInfo().getCardId(),
                info.getPinCode(), getChargeInfo()));
        // The unlock command follows the start command one second later on the handler, while the
        // charger timer dialog waits for a response.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCommand(ChargeCommandCodec.buildUnlockCommand(App.getAccountUser().getAccountInfo().getCardId
                        (), info.getPinCode(), getChargeInfo()));
            }
        }, 1000);
        dialogs.showOfflineDialog();
    }

    private void resetState() {
        // Called from each timer dialog's timeout. It releases Bluetooth and shows the reconnect
        // prompt, whose button restarts the timer and the scan.
        releaseBluetooth();
        dialogs.showReconnectDialog();
    }

    /**
     * Keeps one DialogPlus per prompt. Each show method first calls onDialogDismissed, so opening
     * a prompt closes any other tracked one. The new prompt is then stored in both dialog and its
     * own slot.
     */
    class ChargerDialogs extends DialogController {

        private DialogPlus reconnectDialog;

        private DialogPlus timeoutDialog;

        private DialogPlus offlineDialog;

        private DialogPlus stopConfirmDialog;

        private DialogPlus stopFailedDialog;

        private DialogPlus errorDialog;

        private DialogPlus simpleDialog;

        private DialogPlus bindPhoneDialog;

        private DialogPlus stopPromptDialog;

        public void showMessageDialog(String message, com.orhanobut.dialogplus.OnDismissListener listener) {
            onDialogDismissed();
            // Stored in the reconnectDialog slot, which showReconnectDialog does not use, so
            // closing all dialogs still reaches it.
            dialog = reconnectDialog = ChargingDialogs.showMessageDialog(
                    getActivity(),
                    message,
                    listener);
        }

        @Override
        public void onDialogDismissed() {
            // Closes the inherited dialog and every slot, and serves as the reset before each new
            // prompt.
            super.onDialogDismissed();
            dismissDialog(reconnectDialog);
            dismissDialog(timeoutDialog);
            dismissDialog(offlineDialog);
            dismissDialog(stopConfirmDialog);
            dismissDialog(stopFailedDialog);
            dismissDialog(errorDialog);
            dismissDialog(simpleDialog);
            dismissDialog(bindPhoneDialog);
            dismissDialog(stopPromptDialog);
        }

        public void showReconnectDialog() {
            onDialogDismissed();
            dialog = offlineDialog = ChargingDialogs.showBtConnectErrorDialog(getActivity(), new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus clickedDialog, View v) {
                    // The retry button closes its dialog, reopens the timer dialog and starts a
                    // new scan, so a failed retry loops back here through resetState.
                    clickedDialog.dismiss();
                    showTimeoutDialog();
                    scanDevices(true);
                }
            });
        }

        public void showTimeoutDialog() {
            onDialogDismissed();
            dialog = timeoutDialog = ChargingDialogs.showBtConnectTimerDialog(getActivity(), getHandler(), new ActionCallback() {
                @Override
                public void onTimeout() {
                    resetState();
                }
            });
        }

        public void showOfflineDialog() {
            onDialogDismissed();
            // The charger timer dialog is kept in the stopConfirmDialog slot; its timeout calls
            // resetState like the other timers.
            dialog = stopConfirmDialog = ChargingDialogs.showBtChargerTimerDialog(getActivity(), getHandler(), new ActionCallback() {
                @Override
                public void onTimeout() {
                    resetState();
                }
            });
        }

        public void showStopFailedDialog() {
            onDialogDismissed();
            dialog = stopFailedDialog = ChargingDialogs.showMessageDialog(getActivity(),
                    "结束充电失败！请使用解锁码结束充电");
        }

        public void showErrorDialog() {
            onDialogDismissed();
            dialog = errorDialog = ChargingDialogs.showUnlockingDialog(getActivity(), getHandler(), new ActionCallback() {
                @Override
                public void onTimeout() {
                    resetState();
                }
            });
        }

        public void showSimpleDialog() {
            onDialogDismissed();
            dialog = simpleDialog = ChargingDialogs.showBtChargerConnectedDialog(getActivity());
        }

        public void showBindPhoneDialog() {
            onDialogDismissed();
            // Passes this fragment and request code 2, the code that onActivityResult handles.
            dialog = bindPhoneDialog = ChargingDialogs.showConfirmWithAction(getActivity(),
                    ChargerInfoFragmentBT.this, "您需要绑定手机号后才能\n用App解开地锁", 2);
        }

        public void showStopPromptDialog() {
            onDialogDismissed();
            dialog = stopPromptDialog = ChargingDialogs.showBtStopChargingDialog(getActivity(),
                    new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus clickedDialog, View v) {
                            // Confirming re-enables stop, closes the prompt and sends the stop
                            // command. Dismissing without confirming also re-enables stop through
                            // the listener below.
                            mBtnStop.setEnabled(true);
                            clickedDialog.dismiss();
                            sendCommand(ChargeCommandCodec.buildStopChargeCommand(App.getAccountUser()
                                            .getAccountInfo().getCardId(), info.getPinCode(),
                                    getChargeInfo()));
                        }
                    }, new com.orhanobut.dialogplus.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dismissedDialog) {
                            mBtnStop.setEnabled(true);
                        }
                    });
        }
    }
}
