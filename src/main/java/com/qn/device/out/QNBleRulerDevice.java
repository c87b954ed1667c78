package com.qn.device.out;

/**
 * A tape ruler (type ScaleBleUtils.TYPE_RULER).
 */
public class QNBleRulerDevice extends QNBleDevice {
}
