/*
 * Stand-in (stubs/): the tape ruler to connect and whom it measures.
 */
package com.qingniu.tape.model;

/**
 * Only the MAC is readable; TapeBleService connects by it.
 */
public class TapeUser {

    private String userId;
    private String mac;
    private String internalModel;
    private String bluetoothName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }
}
