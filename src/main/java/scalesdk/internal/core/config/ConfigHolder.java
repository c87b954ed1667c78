/*
 * An eagerly created process-wide singleton whose config stays null until setConfig runs;
 * DiscoveryReceiver checks for that null before reading it.
 */
package scalesdk.internal.core.config;

import com.qn.device.out.QNConfig;

/**
 * Holds the QNConfig in force.
 */
public class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private QNConfig config;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
