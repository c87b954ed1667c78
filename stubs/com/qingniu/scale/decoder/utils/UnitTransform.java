/*
 * Stand-in (stubs/): unit codes between the SDK and the enhanced broadcast.
 */
package com.qingniu.scale.decoder.utils;

public class UnitTransform {

    /**
     * The SDK's units (0 kg, 1 lb, 2 jin, 3 st) as the broadcast's unit bits (kg 0x01, lb 0x02,
     * jin 0x04, st 0x08); any other unit is sent as kg.
     */
    public static int bleToBroadcast(int unit) {
        return unit >= 0 && unit <= 3 ? 1 << unit : 1;
    }
}
