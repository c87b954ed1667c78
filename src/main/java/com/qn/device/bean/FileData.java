/*
 * Holds the settings read from a licence file: the app id, the allowed package names, a timestamp,
 * a server type, two flags and the licensed device models. Each scalar field has a plain getter
 * and setter. The model list starts empty, has no setter, and is filled through the list that
 * getModels returns.
 */
package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a licence file, as FileDataParser reads it.
 */
public class FileData {

    private String appId;
    /** Package names, comma separated; empty allows any package. */
    private String packageNameArray;
    private long updateTimeStamp;
    /** 0 asks the server for updates. */
    private int serverType;
    private int fmf;
    private boolean supportPhysique;
    /**
     * Never null unless reflection replaces it, so callers can iterate it even when the file
     * listed no models.
     */
    private List<ModelsBean> models = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getFmf() {
        return fmf;
    }

    public void setFmf(int fmf) {
        this.fmf = fmf;
    }

    public boolean isSupportPhysique() {
        return supportPhysique;
    }

    public void setSupportPhysique(boolean supportPhysique) {
        this.supportPhysique = supportPhysique;
    }

    /**
     * Returns the live list rather than a copy, so entries added to it become part of this object.
     */
    public List<ModelsBean> getModels() {
        return models;
    }

    /**
     * One licensed device model: the internal model id and the model's name.
     */
    public static class ModelsBean {

        /**
         * Both fields are final, so a model entry cannot change after it is built.
         */
        private final String internalModel;
        private final String model;

        public ModelsBean(String internalModel, String model) {
            this.internalModel = internalModel;
            this.model = model;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public String getModel() {
            return model;
        }
    }
}
