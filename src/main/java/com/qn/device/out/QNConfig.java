package com.qn.device.out;

import com.qn.device.constant.QNUnit;

/**
 * The SDK's settings. getConfig returns the one in force; an app changes it there.
 */
public class QNConfig {

    /** A QNUnit value. */
    private int unit = QNUnit.WEIGHT_UNIT_KG;
    /** How long a scan runs before it stops by itself, in ms; 0 scans until stopped. */
    private int duration;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }
}
