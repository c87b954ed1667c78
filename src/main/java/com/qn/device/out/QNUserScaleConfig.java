package com.qn.device.out;

import java.util.List;

/**
 * How connectUserScaleDevice connects a user-managed scale: what QNWspConfig holds, and the users
 * registered on the scale (every other slot is deleted), the measuring options and the area.
 */
public class QNUserScaleConfig extends QNWspConfig {

    private List<QNUser> userlist;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    /** A QNAreaType code. */
    private int qnAreaType;

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }

    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }
}
