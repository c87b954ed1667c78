/*
 * Stand-in (stubs/): the link to a device that isn't here. Each device service keeps its session in
 * a DeviceLink: start keeps what it was given and announces the connecting state for the session's
 * MAC, stop ends the session and announces disconnected, and a command is taken only while a
 * session runs. Measurements and scale events come as the local broadcasts that the SDK's receivers
 * register for, sent by whoever plays the device. The extra names below are the one set that every
 * sender and receiver shares.
 */
package com.qingniu.qnble.utils;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeviceLink {

    /** String: the MAC of the device that sent the broadcast. */
    public static final String EXTRA_MAC = "extra_mac";
    /** int: a BluetoothProfile connection state. */
    public static final String EXTRA_STATE = "extra_state";
    /** int: an error or failure code. */
    public static final String EXTRA_CODE = "extra_code";
    /** double: a weight in kg (g on a kitchen scale) or a length. */
    public static final String EXTRA_VALUE = "extra_value";
    /** int: a battery level, a progress, a user index or a set of function flags. */
    public static final String EXTRA_NUMBER = "extra_number";
    /** int: the unit that a value is given in. */
    public static final String EXTRA_UNIT = "extra_unit";
    /** ArrayList of Integer: user slots. */
    public static final String EXTRA_INDEXES = "extra_indexes";
    /** boolean: whether a command succeeded. */
    public static final String EXTRA_RESULT = "extra_result";
    /** String: a serial number or a longitude. */
    public static final String EXTRA_TEXT = "extra_text";
    /** String: a latitude. */
    public static final String EXTRA_TEXT2 = "extra_text2";
    /** Serializable: one BleScaleData, or an ArrayList of them for stored data. */
    public static final String EXTRA_DATA = "extra_data";
    /** BluetoothDevice, int and byte[]: one scan result. */
    public static final String EXTRA_DEVICE = "extra_device";
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_SCAN_RECORD = "extra_scan_record";

    private String mac;
    private Object[] values;
    private Object[] command;

    public void start(Context context, String mac, Object... values) {
        this.mac = mac;
        this.values = values;
        this.command = null;
        announce(context, mac, BluetoothProfile.STATE_CONNECTING);
    }

    public void stop(Context context) {
        if (mac == null) {
            return;
        }
        String ended = mac;
        mac = null;
        announce(context, ended, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Takes a command's values while a session runs; answers false without one. */
    public boolean command(Object... given) {
        if (mac == null) {
            return false;
        }
        command = given;
        return true;
    }

    public boolean isRunning() {
        return mac != null;
    }

    /** What start was given, after the MAC. */
    public Object[] getValues() {
        return values;
    }

    /** What the last command was given: its name, then its values. */
    public Object[] getCommand() {
        return command;
    }

    private static void announce(Context context, String mac, int state) {
        Intent intent = new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra(EXTRA_MAC, mac);
        intent.putExtra(EXTRA_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
