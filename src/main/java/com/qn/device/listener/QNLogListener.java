package com.qn.device.listener;

/**
 * Hears each line that the SDK logs.
 */
public interface QNLogListener {

    void onLog(String log);
}
