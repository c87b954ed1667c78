/*
 * Carries one measurement together with its user and device. generateScaleData builds a BleUser
 * from the user, passing the slot and key only for a user-managed scale. It then loads the
 * measurement into a BleScaleData, computes body data from the user's height, age, gender and
 * athlete type, and wraps the result as QNScaleData. DataEventReceiver fills these objects through
 * the setters for both live and stored readings.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * A measurement that the scale kept while no phone was connected, with the user it is for;
 * generateScaleData computes its body data.
 */
public class QNScaleStoreData {

    private QNUser user;
    private QNBleDevice device;
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private int category;
    private int userScaleFlag;

    /** The body data of this measurement for its user; null without a user whose gender is known. */
    public QNScaleData generateScaleData() {
        // Passes isUserScale as the flag, so the slot and key are set only when the device is type
        // 140; a null device counts as not a user scale.
        BleUser bleUser = user == null ? null : user.toBleUser(user, device != null && device.isUserScale());
        // A null user and a gender other than "male" or "female" both end here with no body data.
        if (bleUser == null) {
            return null;
        }
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        // The body data is computed from the user's height, age, gender and athlete type, so it
        // changes if the user changes between measuring and generating.
        data.initWithSecAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(),
                bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        // Copies the weight, time, heart rate, BMI and body fat from the computed BleScaleData
        // into a new QNScaleData.
        return new QNScaleData().convertDataWithPhysiqueCalculation(data);
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }
}
