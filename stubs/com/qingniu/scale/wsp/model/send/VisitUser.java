/*
 * Stand-in (stubs/): one user slot as the maker's Wi-Fi scale protocol names it.
 */
package com.qingniu.scale.wsp.model.send;

public class VisitUser {

    private int userIndex;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
