/*
 * Stand-in (stubs/): the maker's scale-side settings that every connection uses.
 */
package com.qingniu.scale.model;

public class BleScaleConfig {

    private int scaleUnit;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
