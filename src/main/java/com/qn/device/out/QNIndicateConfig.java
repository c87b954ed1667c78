package com.qn.device.out;

/**
 * What a scale shows to a user.
 */
public class QNIndicateConfig {

    private boolean showIndicator = true;

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
