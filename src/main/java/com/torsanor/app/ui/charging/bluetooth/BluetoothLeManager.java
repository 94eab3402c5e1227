/*
 * Wraps a single GATT client connection for the charger screens. Call initialize first; it looks
 * up the adapter that scanning and connect depend on. After connecting, gattCallback starts
 * service discovery. The DiscoverCallback then gets the gatt, finds characteristics, switches
 * notifications on with setCharacteristicNotification and sends frames with write. Notifications,
 * reads and write completions go to the CharacteristicCallback, and a dropped link goes to the
 * ConnectCallback. Only one gatt and its address are held at a time.
 */
package com.torsanor.app.ui.charging.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.obvezo.utils.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * One Bluetooth LE link to a charger on the platform's android.bluetooth API: scanning, the GATT
 * connection, notifications and writes. GATT events reach the callbacks set on it, on the thread
 * the platform delivers them on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeManager {

    /** Client characteristic configuration descriptor: switches notifications on the device. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Receives the gatt whose link dropped.
     */
    public interface ConnectCallback {
        void onConnectionLost(BluetoothGatt gatt);
    }

    public interface DiscoverCallback {
        void onServicesDiscovered(BluetoothGatt gatt);
    }

    /**
     * Receives every characteristic event unfiltered, so the listener must tell the
     * characteristics apart itself.
     */
    public interface CharacteristicCallback {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    private final Activity activity;
    /**
     * Set only by initialize; startScan, stopScan and connect all rely on it.
     */
    private BluetoothAdapter adapter;
    /**
     * The current connection and the address it was opened for; close clears both together.
     */
    private BluetoothGatt gatt;
    private String deviceAddress;

    /**
     * Any callback may be null, and every forward below checks for that before calling.
     */
    private ConnectCallback connectCallback;
    private DiscoverCallback discoverCallback;
    private CharacteristicCallback characteristicCallback;

    /**
     * One callback instance serves every connection this manager opens.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.debug("bluetooth connected, discovering services");
                // Discovery starts as soon as the link is up, so no caller has to request it; the
                // result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.debug("bluetooth disconnected");
                // The gatt is not closed here; the listener decides whether to reconnect or to
                // call close.
                if (connectCallback != null) {
                    connectCallback.onConnectionLost(gatt);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is dropped here, and the DiscoverCallback is never called for it.
            if (status == BluetoothGatt.GATT_SUCCESS && discoverCallback != null) {
                discoverCallback.onServicesDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristicCallback != null) {
                characteristicCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristicCallback != null) {
                characteristicCallback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristicCallback != null) {
                characteristicCallback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }
    };

    public BluetoothLeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finds the device's Bluetooth adapter; false when there is none.
     */
    public boolean initialize() {
        // Must run before scanning or connecting. Until it returns true, adapter stays null and
        // startScan or stopScan throw NullPointerException.
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        adapter = manager.getAdapter();
        return adapter != null;
    }

    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    public void setDiscoverCallback(DiscoverCallback callback) {
        discoverCallback = callback;
    }

    public void setCharacteristicCallback(CharacteristicCallback callback) {
        characteristicCallback = callback;
    }

    @SuppressWarnings("deprecation")
    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        // Uses the older LeScanCallback API, hence the deprecation suppression. stopScan must be
        // given the same callback instance to stop this scan.
        adapter.startLeScan(callback);
    }

    @SuppressWarnings("deprecation")
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        adapter.stopLeScan(callback);
    }

    /**
     * Connects to the device at the address; the connection to the same device is reused.
     */
    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // For the same address with a live gatt, gatt.connect() reconnects that existing object
        // instead of opening a second client.
        if (gatt != null && address.equals(deviceAddress)) {
            return gatt.connect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // With autoConnect false, the platform makes a direct connection attempt rather than
        // waiting in the background for the device.
        gatt = device.connectGatt(activity, false, gattCallback);
        // The address is recorded even when connectGatt returned null; the next connect to that
        // address then finds gatt null and opens a new one.
        deviceAddress = address;
        return gatt != null;
    }

    /**
     * Only drops the link. The gatt is kept, so connect to the same address can reuse it, and the
     * disconnect event reaches the ConnectCallback.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Releases the connection; connect makes a new one afterwards.
     */
    public void close() {
        if (gatt != null) {
            // Clearing both fields makes the next connect build a fresh gatt, even for the same
            // address.
            gatt.close();
            gatt = null;
            deviceAddress = null;
        }
    }

    /**
     * The services of the connected device, once discovered; null without a connection.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Empty until onServicesDiscovered has fired for this connection.
        return gatt == null ? null : gatt.getServices();
    }

    /**
     * Switches notifications of the characteristic on or off, locally and on the device.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null) {
            return;
        }
        // The local switch only lets the platform deliver notifications; the device sends them
        // once its configuration descriptor has been written too.
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The descriptor write is asynchronous. A characteristic without that descriptor gets
            // only the local switch.
            gatt.writeDescriptor(descriptor);
        }
    }

    public boolean write(BluetoothGattCharacteristic characteristic) {
        // The characteristic's value must be set before this call. False means there is no
        // connection or the platform refused the write; completion arrives in
        // onCharacteristicWrite.
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }
}
