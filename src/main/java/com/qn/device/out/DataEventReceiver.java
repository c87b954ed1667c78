/*
 * Listens for connection, weight, measurement, battery and height-failure broadcasts and passes
 * each to QNScaleDataListener. It handles only broadcasts whose MAC extra matches the current
 * device. Measurement broadcasts are copied into QNScaleStoreData with the current user, whose
 * generateScaleData computes the body data. The device and user can be replaced at any time
 * through the setters, and each broadcast uses the values in place when it arrives.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the connected scale's measurement broadcasts into QNScaleDataListener calls, for the
 * current device and user; broadcasts for any other MAC are dropped.
 */
public class DataEventReceiver extends BroadcastReceiver {

    private final QNScaleDataListener listener;
    /**
     * Not final, so the owner can move the receiver to another device or user without registering
     * a new one.
     */
    private QNBleDevice device;
    private QNUser user;

    public DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the field once, so one broadcast is checked against and reported for the same
        // device even if setDevice runs meanwhile.
        QNBleDevice current = device;
        if (current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A broadcast without a state extra is reported as disconnected.
                listener.onScaleStateChange(current, intent.getIntExtra(DeviceLink.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                listener.onGetUnsteadyWeight(current, intent.getDoubleExtra(DeviceLink.EXTRA_VALUE, 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                BleScaleData data = (BleScaleData) intent.getSerializableExtra(DeviceLink.EXTRA_DATA);
                // generateScaleData returns null when no user is set or the gender is unknown, so
                // the listener may receive null data.
                listener.onGetScaleData(current, toStoreData(current, data).generateScaleData());
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                List<QNScaleStoreData> storedData = new ArrayList<>();
                // Converts each stored item with the current user, so every item in the list gets
                // the same user and device.
                for (Object stored : (List<?>) intent.getSerializableExtra(DeviceLink.EXTRA_DATA)) {
                    storedData.add(toStoreData(current, (BleScaleData) stored));
                }
                listener.onGetStoredScale(current, storedData);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                listener.onGetElectric(current, intent.getIntExtra(DeviceLink.EXTRA_NUMBER, 0));
                break;
            case "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                listener.onHeightMeasureFail(current);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the five measurement fields together with the user and device; category and
     * userScaleFlag are left at 0.
     */
    private QNScaleStoreData toStoreData(QNBleDevice current, BleScaleData data) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        storeData.setUser(user);
        storeData.setDevice(current);
        storeData.setWeight(data.getWeight());
        storeData.setMeasureTime(data.getMeasureTime());
        storeData.setResistance50(data.getResistance50());
        storeData.setResistance500(data.getResistance500());
        storeData.setHeartRate(data.getHeartRate());
        return storeData;
    }
}
