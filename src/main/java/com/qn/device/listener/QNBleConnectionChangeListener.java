/*
 * Callbacks for the stages of one device's connection, plus a failure with its error code and a
 * timeout; each call names the device it concerns.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Hears the connection of the device being connected.
 */
public interface QNBleConnectionChangeListener {

    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onStartInteracting(QNBleDevice device);

    void onDeviceReady(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onConnectError(QNBleDevice device, int errorCode);

    void onConnectTimeout(QNBleDevice device);
}
