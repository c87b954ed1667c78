/*
 * Holds the unit for kitchen-scale weights: UNIT_GRAM by default, and UNIT_OUNCE makes
 * KitchenEventReceiver convert to ounces.
 */
package com.qn.device.out;

/**
 * How kitchen-scale weights reach the app.
 */
public class QNBleKitchenConfig {

    public static final int UNIT_GRAM = 0;
    public static final int UNIT_OUNCE = 1;

    private int unit = UNIT_GRAM;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
