package com.qn.device.out;

/**
 * Holds the QNBleKitchenConfig in force; KitchenEventReceiver reads it for each weight.
 */
public class KitchenConfigManager {

    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();

    private QNBleKitchenConfig config = new QNBleKitchenConfig();

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
