/*
 * Stand-in (stubs/): holds the scanner's ScanConfig.
 */
package com.qingniu.qnble.scanner;

public class ScanConfigManager {

    private static final ScanConfigManager INSTANCE = new ScanConfigManager();

    private ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public ScanConfig getConfig() {
        return config;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
