package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * Hears the tape ruler being connected.
 */
public interface QNBleRulerListener {

    void onConnectStateChange(QNBleRulerDevice device, int state);

    /** A length while the tape still moves. */
    void onGetReceiveRealTimeData(QNBleRulerDevice device, double length, int unit);

    /** The length that the user confirmed. */
    void onGetReceiveResultData(QNBleRulerDevice device, double length, int unit);
}
