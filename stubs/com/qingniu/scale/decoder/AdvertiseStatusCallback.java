/*
 * Stand-in (stubs/): hears whether the enhanced broadcast started.
 */
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {

    void onStartSuccess();

    void onStartFailure();
}
