package com.qn.device.constant;

/**
 * The phone's Bluetooth state. getCurSystemBleState gives its ordinal, so the order stays.
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
