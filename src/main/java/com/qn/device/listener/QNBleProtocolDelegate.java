package com.qn.device.listener;

/**
 * Handed in by an app that talks to the scale itself and has the SDK read the scale's data; it
 * goes with the QNBleProtocolHandler that buildProtocolHandler returns.
 */
public interface QNBleProtocolDelegate {
}
