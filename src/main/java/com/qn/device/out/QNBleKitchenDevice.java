package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A kitchen scale: type 101 connects over BLE, type 123 only broadcasts its weight.
 */
public class QNBleKitchenDevice extends QNBleDevice {

    private double weight;
    private boolean bluetooth;

    public void buildData(ScanResult result, boolean isBluetooth) {
        if (buildData(result)) {
            weight = getWeightField();
            bluetooth = isBluetooth;
        }
    }

    /** In g. */
    public double getWeight() {
        return weight;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }
}
