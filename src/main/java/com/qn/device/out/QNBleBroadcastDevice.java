package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A broadcast scale (type 120 or 121), which sends its weight in its advertisement.
 */
public class QNBleBroadcastDevice extends QNBleDevice {

    private double weight;

    public void buildData(Context context, ScanResult result) {
        if (buildData(result)) {
            weight = getWeightField();
        }
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }
}
