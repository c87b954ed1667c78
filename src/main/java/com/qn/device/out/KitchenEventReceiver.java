/*
 * Receives kitchen-scale weight, connection-state and error broadcasts and passes them to
 * QNBleKitchenDataListener. It handles only broadcasts whose MAC matches the device set through
 * setDevice. Weights are converted from grams to ounces when the shared KitchenConfigManager
 * config asks for ounces.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.DeviceLink;
import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Turns the broadcasts of the kitchen scale being connected into QNBleKitchenDataListener calls;
 * weights arrive in g and reach the app in the unit that KitchenConfigManager's config sets.
 */
public class KitchenEventReceiver extends BroadcastReceiver {

    /**
     * One avoirdupois ounce in grams. For example, 56.69904625 g divided by this value gives 2.0
     * oz.
     */
    private static final double GRAMS_PER_OUNCE = 28.349523125;

    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    public KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the field once, so a concurrent setDevice cannot split one broadcast between two
        // devices.
        QNBleKitchenDevice current = device;
        if (current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                double grams = intent.getDoubleExtra(DeviceLink.EXTRA_VALUE, 0);
                QNBleKitchenConfig config = KitchenConfigManager.getInstance().getConfig();
                // If the config is null or its unit is anything other than UNIT_OUNCE, the weight
                // is passed through in grams unchanged.
                boolean inOunces = config != null && config.getUnit() == QNBleKitchenConfig.UNIT_OUNCE;
                listener.onGetBleKitchenWeight(current, inOunces ? grams / GRAMS_PER_OUNCE : grams);
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra counts as disconnected, as it does in the scale receiver.
                listener.onBleKitchenConnectState(current, intent.getIntExtra(DeviceLink.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onBleKitchenError(current, intent.getIntExtra(DeviceLink.EXTRA_CODE, 0));
                break;
            default:
                break;
        }
    }
}
