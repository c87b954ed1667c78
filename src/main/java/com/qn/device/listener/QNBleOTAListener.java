package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Hears a firmware update of the device whose connect carried the OTA config.
 */
public interface QNBleOTAListener {

    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);

    void onOTAProgress(QNBleDevice device, int progress);

    void onOTAError(QNBleDevice device, int errorCode);
}
