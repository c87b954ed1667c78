/*
 * Stand-in (stubs/): how the scanner scans.
 */
package com.qingniu.qnble.scanner;

import android.bluetooth.le.ScanSettings;

public class ScanConfig {

    private final int scanMode;

    private ScanConfig(int scanMode) {
        this.scanMode = scanMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getScanMode() {
        return scanMode;
    }

    public static class Builder {

        private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

        public ScanConfig build() {
            return new ScanConfig(scanMode);
        }
    }
}
