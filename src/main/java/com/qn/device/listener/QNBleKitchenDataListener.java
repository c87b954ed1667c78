package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Hears the kitchen scale being connected.
 */
public interface QNBleKitchenDataListener {

    /** A weight in the unit that QNBleKitchenConfig sets. */
    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight);

    void onBleKitchenConnectState(QNBleKitchenDevice device, int state);

    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);
}
