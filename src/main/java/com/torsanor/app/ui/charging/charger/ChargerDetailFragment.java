/*
 * Base screen for a charger: it finds the charger over Bluetooth LE, connects to it, sends it a
 * charge command and passes the decoded replies to subclasses. updateLoadingState creates the BLE
 * manager and starts a scan. The scan callback matches device names against info's group value,
 * stops scanning, connects and sets chargeType. Service discovery then picks the write and notify
 * characteristics and, 300 ms later, sends a command built from the user's card id and
 * getChargeInfo(). Outgoing commands are written in 20-byte chunks, while incoming notifications
 * are joined in responseBuffer until a 7E…7F frame can be decoded and passed to onResponse through
 * the fragment handler. info, chargeType, deviceFound, bluetoothClient and the two characteristics
 * are the shared state, and onDestroyView tears it down.
 */
package com.torsanor.app.ui.charging.charger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.bluetooth.BluetoothHelper;
import com.torsanor.app.ui.charging.bluetooth.BluetoothLeManager;
import com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec;
import com.torsanor.app.ui.charging.bluetooth.ChargeInfoFormatter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

public abstract class ChargerDetailFragment extends ListFragment<ChargingApi.ChargingPostInfo> implements BluetoothCallback {

    /**
     * 根据<tt>ChargingPostInfo</tt>生成充电相关操作的指令需要的充电桩信息
     *
     * @return 充电桩信息
     * @see ChargeCommandCodec#buildCommand(String, String)
     */
    public String getChargeInfo() {
        // chargeType is set only by the scan callback, so this must run after a device has
        // matched, because a switch on a null String throws NullPointerException. Only the CD type
        // carries a formatted charger id; any other type yields an empty string.
        String chargeInfo;
        switch (chargeType) {
            case "CD":
                chargeInfo = ChargeInfoFormatter.format(info.getChargerId());
                break;
            case "CL":
            default:
                chargeInfo = "";
                break;
        }
        return chargeInfo;
    }

    /**
     * 请求开启蓝牙，调用者可以通过<tt>BluetoothAdapter</tt>判断蓝牙的开启状态
     *
     * @param requestCode 未使用，请求码固定为200
     */
    public final void requestEnableBluetooth(int requestCode) {
        // Nothing is requested until the user taps the dialog's button; the tap then starts the
        // system enable screen and closes the dialog.
        ChargingDialogs.showBluetoothOffDialog(getActivity(), new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 200);
                dialog.dismiss();
            }
        });
    }

    public void updateLoadingState() {
        // Each call replaces bluetoothClient with a new manager. If initialize() fails, no
        // callbacks are set and no scan starts, and the failure goes to onBluetoothUnavailable.
        bluetoothClient = new BluetoothLeManager(getActivity());
        if (!bluetoothClient.initialize()) {
            onBluetoothUnavailable();
        } else {
            bluetoothClient.setConnectCallback(new BluetoothLeManager.ConnectCallback() {
                @Override
                public void onConnectionLost(BluetoothGatt gatt) {
                    // 页面处于活动状态时重新连接
                    if (isViewValid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Reconnects through the existing GATT object rather than scanning again,
                        // so a dropped link is retried automatically only while the view is valid.
                        gatt.connect();
                    }
                }
            });
            bluetoothClient.setDiscoverCallback(new BluetoothLeManager.DiscoverCallback() {
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt) {
                    LogUtils.verbose("discover charger client");
                    // Discovery hands the manager's service list to discoverServices, which
                    // chooses the characteristics and sends the first command.
                    discoverServices(bluetoothClient.getSupportedGattServices());
                }
            });
            bluetoothClient.setCharacteristicCallback(new BluetoothLeManager.CharacteristicCallback() {
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {
                    // Every characteristic that is read also gets notifications enabled, whatever
                    // the read status; its value is only logged.
                    bluetoothClient.setCharacteristicNotification(characteristic, true);
                    final byte[] dataValue = characteristic.getValue();
                    if (status == BluetoothGatt.GATT_SUCCESS && Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        LogUtils.debug("BluetoothLeClass onCharRead " +
                                gatt.getDevice().getName() +
                                " read " +
                                characteristic.getUuid().toString() +
                                " -> " + BluetoothHelper.toHexString(dataValue).toUpperCase());
                    }
                }

                @Override
                public void onCharacteristicChanged(final BluetoothGatt gatt,
                                                    final BluetoothGattCharacteristic characteristic) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        final byte[] dataValue = characteristic.getValue();
                        // Notifications are handled as uppercase hex text, so the frame markers
                        // are compared as the strings 7E and 7F.
                        final String hex = BluetoothHelper.toHexString(dataValue).toUpperCase();
                        LogUtils.debug("BluetoothLeClass onCharChanged " +
                                gatt.getDevice().getName() +
                                " write " +
                                characteristic.getUuid().toString() +
                                " -> " + hex);
                        if (!TextUtils.isEmpty(hex)) {
                            // A single packet that starts with 7E and ends with 7F is a complete
                            // frame. It is decoded at once, and any partial data still in
                            // responseBuffer is discarded.
                            if (hex.startsWith("7E") && hex.endsWith("7F")) {
                                String responseData = ChargeCommandCodec.decode(hex);
                                LogUtils.info("bluetooth responseData = " + responseData);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = responseData;
                                // handleMessage is posted to the fragment's handler instead of
                                // being called from this GATT callback. The Message holds the
                                // decoded string, so clearing the buffer right afterwards does not
                                // affect it.
                                getHandler().post(() -> handleMessage(message));
                                responseBuffer.delete(0, responseBuffer.length());
                            } else if (responseBuffer.length() == 0 && hex.startsWith("7E")) {
                                // 由于数据特殊原因，导致被分割，所以只能分多包接收保存，然后通过判断结束符，最终解析数据
                                responseBuffer.delete(0, responseBuffer.length());
                                // First part of a split frame, taken only when no frame is in
                                // progress. For example, packets 7E0102, 0304 and 057F are stored,
                                // appended and finally decoded together as 7E01020304057F.
                                responseBuffer.append(hex);
                            } else if (responseBuffer.toString().startsWith("7E") && hex.endsWith("7F")) {
                                // Last part of a split frame: the buffered data began with 7E and
                                // this packet ends with 7F. The joined string is decoded,
                                // delivered the same way as a single-packet frame, and the buffer
                                // is cleared.
                                responseBuffer.append(hex);
                                String responseData = ChargeCommandCodec.decode(responseBuffer.toString());
                                LogUtils.info("bluetooth responseData = " + responseData);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = responseData;
                                getHandler().post(() -> handleMessage(message));
                                responseBuffer.delete(0, responseBuffer.length());
                            } else if (responseBuffer.toString().startsWith("7E")) {
                                // Middle part of a frame in progress. A packet that does not start
                                // with 7E while the buffer is empty matches no branch and is
                                // dropped.
                                responseBuffer.append(hex);
                            }
                        }
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic,
                                                  int status) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        final byte[] dataValue = characteristic.getValue();
                        LogUtils.debug("BluetoothLeClass onCharWrite " +
                                gatt.getDevice().getName() +
                                " write " +
                                characteristic.getUuid().toString() +
                                " -> " + BluetoothHelper.toHexString(dataValue));
                    }
                }
            });
            scanDevices(true);
        }
    }

    /**
     * 向充电桩发送命令
     *
     * @param command 命令
     */
    public final void sendCommand(final String command) {
        LogUtils.debug(String.format("蓝牙命令：%s", command));
        // The command text is encoded first, and the resulting hex is then turned into the raw
        // bytes that are written.
        String codedCommand = ChargeCommandCodec.encode(command);
        byte[] value = BluetoothHelper.hexToBytes(codedCommand);
        int subValueLength;

        // 按20字节分包，每包间隔300毫秒依次写入
        int start = 0;
        // A 45-byte command is scheduled as chunks of 20, 20 and 5 bytes, written at 300, 600 and
        // 900 ms. An empty command schedules nothing.
        int count = value.length;
        int delayCount = 0;
        while (count > 0) {
            final byte[] subValue;
            subValueLength = Math.min(count, 20);
            subValue = BluetoothHelper.subBytes(value, start, subValueLength);
            start += subValueLength;
            count -= subValueLength;
            delayCount++;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // writeCharacteristic is shared by all chunks, so each runnable sets its
                        // own bytes immediately before writing. discoverServices must have found
                        // the characteristic before the first chunk runs.
                        writeCharacteristic.setValue(subValue);
                        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        bluetoothClient.write(writeCharacteristic);
                    }
                }
            }, 300L * delayCount);
        }
    }

    /**
     * 处理蓝牙返回的消息
     *
     * @param responseData 返回的消息
     */
    public void onResponse(String responseData) {
        LogUtils.debug(String.format("蓝牙回调结果：\n%s", responseData));
    }

    /**
     * 释放蓝牙资源
     */
    public final void releaseBluetooth() {
        if (bluetoothClient != null) {
            // Scanning is stopped with the same cached callback that started it, then the link is
            // dropped and the manager closed. Nothing happens if updateLoadingState never created
            // a manager.
            scanDevices(false);
            bluetoothClient.disconnect();
            try {
                bluetoothClient.close();
            } catch (NullPointerException e) {
            }
        }
    }

    protected abstract boolean isChargingReady();

    protected Info info;
    protected String chargeType;
    protected boolean deviceFound = false;
    protected BluetoothLeManager bluetoothClient;
    protected BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    /**
     * 记录从蓝牙中接收到的数据（无论是十六进制还是字符），因为其在解析时被分割成多段接收
     */
    private StringBuilder responseBuffer = new StringBuilder();
    private BluetoothAdapter.LeScanCallback leScanCallback = null;

    /**
     * Creates the scan callback once and caches it, so startScan and stopScan always get the same
     * instance. Below API 18, with nothing cached, it returns null.
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                leScanCallback == null) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String deviceName = device.getName();
                    if (!TextUtils.isEmpty(deviceName)) {
                        // A name containing CL means a single-gun charger: with CL removed, the
                        // name must equal info's group value exactly, so CL123 matches 123. Only
                        // this branch sets deviceFound, which makes discoverServices use the
                        // second set of service UUIDs.
                        if (deviceName.contains("CL")) {
                            String groupZero = deviceName.replace("CL", "");
                            if (groupZero.equals(info.getGroupZero())) {
                                LogUtils.debug(String.format("蓝牙单枪：%s", groupZero));
                                scanDevices(false);
                                bluetoothClient.connect(device.getAddress());
                                chargeType = "CL";
                                deviceFound = true;
                            }
                        } else if (deviceName.contains("CD")) {
                            // A CD name matches when it is a prefix of CD plus the group value. A
                            // device named CD123 therefore matches group value 12345, because
                            // CD12345 starts with CD123.
                            if ((String.format("CD%s", info.getGroupZero())).startsWith(deviceName)) {
                                LogUtils.debug(String.format("蓝牙双枪：%s", deviceName));
                                scanDevices(false);
                                bluetoothClient.connect(device.getAddress());
                                chargeType = "CD";
                            }
                        } else if (deviceName.equals(info.getGroupZero())) {
                            scanDevices(false);
                            bluetoothClient.connect(device.getAddress());
                            chargeType = "CL";
                        }
                    }
                }
            };
        }
        return leScanCallback;
    }

    /**
     * 搜索或停止搜索蓝牙设备
     *
     * @param enable true搜索 false停止搜索
     */
    protected void scanDevices(boolean enable) {
        if (enable) {
            bluetoothClient.startScan(getLeScanCallback());
        } else {
            bluetoothClient.stopScan(getLeScanCallback());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());

        // Without a qr_code_content argument info stays null, and the scan callback reads
        // info.getGroupZero(), so callers must supply this argument.
        String barcode = getArguments().getString("qr_code_content");
        int requestType = getArguments().getInt("request_type");
        if (barcode != null) {
            info = new Info(barcode, requestType);
        } else {
            info = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The suppression flag is on only while this screen is resumed; onPause clears it again.
        App.setDialogSuppressed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.setDialogSuppressed(false);
    }

    @Override
    protected String getPageName() {
        return "充电桩详情";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        getContentView().setBackgroundColor(getResources().getColor(R.color.dividerX1));
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // 返回按钮初始化
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // 注册接收蓝牙开关状态改变
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered here and unregistered in onDestroyView, so it lives exactly
        // as long as the view.
        getActivity().registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    /**
     * 处理从蓝牙接收到的结果
     *
     * @param msg 蓝牙返回的消息，what为1时obj是返回的字符
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Only what 1 is handled; any other message is ignored.
                String responseData = msg.obj.toString();
                onResponse(responseData);
                break;
        }
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without EXTRA_STATE reads as -1 and matches neither case.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_OFF:
                    onConnected();
                    break;
                case BluetoothAdapter.STATE_ON:
                    onConnectionLost();
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Pending chunk writes and posted responses are removed first, so none of them runs
        // against the manager after releaseBluetooth below.
        getHandler().removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(bluetoothStateReceiver);
        releaseBluetooth();
        super.onDestroyView();
    }

    /**
     * 扫描发现服务
     *
     * @param gattServices 服务列表
     */
    private void discoverServices(List<BluetoothGattService> gattServices) {
        // A null list does nothing. The command is sent only once both a write and a notify
        // characteristic have been found.
        if (gattServices != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                String uuid;
                // Without the CL name match, the first fff0 service supplies both the write (fff1)
                // and the notify (fff2) characteristic, and the search stops there.
                if (!deviceFound) {
                    for (BluetoothGattService gattService : gattServices) {
                        uuid = gattService.getUuid().toString();
                        if (uuid.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                uuid = characteristic.getUuid().toString();
                                if (uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                                    writeCharacteristic = characteristic;
                                } else if (uuid.equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
                                    notifyCharacteristic = characteristic;
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // After a CL name match, write and notify come from two different services,
                    // ffe5/ffe9 and ffe0/ffe4, so every service is checked.
                    for (BluetoothGattService gattService : gattServices) {
                        uuid = gattService.getUuid().toString();
                        if (uuid.equals("0000ffe5-0000-1000-8000-00805f9b34fb")) {
                            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                uuid = characteristic.getUuid().toString();
                                if (uuid.equals("0000ffe9-0000-1000-8000-00805f9b34fb")) {
                                    writeCharacteristic = characteristic;
                                    break;
                                }
                            }
                        }
                        if (gattService.getUuid().toString().equals("0000ffe0-0000-1000-8000-00805f9b34fb")) {
                            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                uuid = characteristic.getUuid().toString();
                                if (uuid.equals("0000ffe4-0000-1000-8000-00805f9b34fb")) {
                                    notifyCharacteristic = characteristic;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Notifications are enabled before the command is posted. Because the command is
                // posted 300 ms later, its first chunk is written about 600 ms after discovery,
                // given sendCommand's own spacing.
                if (writeCharacteristic != null && notifyCharacteristic != null) {
                    bluetoothClient.setCharacteristicNotification(notifyCharacteristic, true);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The command combines the logged-in user's card id with the charge
                            // info for the matched chargeType.
                            sendCommand(ChargeCommandCodec.buildCommand(App.getAccountUser().getAccountInfo()
                                    .getCardId(), getChargeInfo()));
                        }
                    }, 300L);
                }
            }
        }
    }

}
