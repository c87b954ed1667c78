/*
 * Turns firmware-update start, upgrading, completed, failed, progress and BLE error broadcasts
 * into QNBleOTAListener calls. It handles only broadcasts whose MAC matches the device set through
 * setDevice. Any other action is ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.DeviceLink;
import com.qn.device.listener.QNBleOTAListener;

/**
 * Turns the firmware-update broadcasts of the device whose connect carried the OTA config into
 * QNBleOTAListener calls; broadcasts for any other MAC are dropped.
 */
public class OtaEventReceiver extends BroadcastReceiver {

    private final QNBleOTAListener listener;
    private QNBleDevice device;

    public OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QNBleDevice current = device;
        if (current == null || !current.getMac().equals(intent.getStringExtra(DeviceLink.EXTRA_MAC))) {
            return;
        }
        // Read once before the switch; only the failed and error cases use it, and a missing extra
        // gives 0.
        int code = intent.getIntExtra(DeviceLink.EXTRA_CODE, 0);
        switch (intent.getAction()) {
            case "action_ota_start":
                listener.onOTAStart(current);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(current);
                break;
            case "action_ota_completed":
                listener.onOTACompleted(current);
                break;
            case "action_ota_failed":
                listener.onOTAFailed(current, code);
                break;
            case "action_ota_progress":
                // Progress comes from the number extra, not the code extra, and defaults to 0.
                listener.onOTAProgress(current, intent.getIntExtra(DeviceLink.EXTRA_NUMBER, 0));
                break;
            // The shared BLE error broadcast is also reported as an OTA error while this receiver
            // has a matching device.
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onOTAError(current, code);
                break;
            default:
                break;
        }
    }
}
