/*
 * A plain holder with no checks of its own: each setter stores its argument as given, null
 * included, and each getter hands back the stored object itself, so a caller that changes a
 * returned list or QNWiFiConfig changes this config. QNUserScaleConfig extends it with its user
 * list and measuring options. Nothing here checks that the flags agree with one another, and
 * QNWiFiConfig's check methods are not called from this class.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * How connectWspDevice connects a Wi-Fi scale: the user and what to do with it, the Wi-Fi settings,
 * the slots to delete, and the scale's options.
 */
public class QNWspConfig {

    private QNUser curUser;
    private boolean visitor;
    private boolean change;
    private boolean regist;
    /**
     * Starts as an empty list, so a config whose setter is never called asks for no slots to be
     * deleted.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    /**
     * Stored as given; unlike QNWiFiConfig.checkServerVail for the Wi-Fi server address, nothing
     * here checks the scheme of this or otaUrl.
     */
    private String dataUrl;
    private String otaUrl;
    /** A 16-character key. */
    private String encryption;
    private QNBleOTAConfig otaConfig;
    /**
     * Kept as strings; CoordinateCodec can check such a value (a number from -180 to 180) and
     * format it with six decimals.
     */
    private String longitude;
    private String latitude;
    private boolean hideWeight;
    private boolean closeHeartRate;
    private boolean readSN;
    private boolean delayScreenOff;

    public QNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    /**
     * Returns the stored list itself, not a copy: adding to it changes the slots this config asks
     * to delete.
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * Stores the caller's list as given, so a later change to that list shows here too; passing
     * null replaces the default empty list.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }
}
