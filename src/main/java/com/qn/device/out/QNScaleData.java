package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/**
 * One measurement and the body data computed from it, for the app to read.
 */
public class QNScaleData {

    private double weight;
    private Date measureTime;
    private int heartRate;
    private double bmi;
    private double bodyFat;

    /** Takes the measurement and what initWithSecAthlete computed from it. */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        weight = data.getWeight();
        measureTime = data.getMeasureTime();
        heartRate = data.getHeartRate();
        bmi = data.getBmi();
        bodyFat = data.getBodyFat();
        return this;
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getBmi() {
        return bmi;
    }

    /** In percent. */
    public double getBodyFat() {
        return bodyFat;
    }
}
