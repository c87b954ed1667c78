/*
 * Stand-in (stubs/): the firmware that a Wi-Fi scale is to update to.
 */
package com.qingniu.scale.model;

public class WspOTAInfo {

    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
