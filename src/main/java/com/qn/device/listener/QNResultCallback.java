package com.qn.device.listener;

/**
 * Hears the outcome of an SDK call: a CheckStatus code and its message.
 */
public interface QNResultCallback {

    void onResult(int code, String msg);
}
