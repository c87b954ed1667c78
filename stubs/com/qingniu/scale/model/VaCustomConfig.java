/*
 * Stand-in (stubs/): the measuring settings that a user-managed scale keeps for one user.
 */
package com.qingniu.scale.model;

public class VaCustomConfig {

    private boolean closeMeasureFat;
    private boolean effectDurable;

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public void setEffectDurable(boolean effectDurable) {
        this.effectDurable = effectDurable;
    }
}
