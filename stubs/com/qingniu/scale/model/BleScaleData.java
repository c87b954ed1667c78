/*
 * Stand-in (stubs/): one measurement as a scale reports it, and the body data computed from it. The
 * maker's body-composition models aren't here: initWithSecAthlete uses public formulas (BMI, and
 * the body-fat estimate of Deurenberg et al., 1991, from BMI, age and sex), and its protein and
 * athlete inputs, which feed the maker's models, change nothing.
 */
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleScaleData implements Serializable {

    /** The appId of the last initSdk by path. */
    public static String NOW_APP_ID = "";

    private static double adjustProtein;

    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFat;

    public static double getAdjustProtein() {
        return adjustProtein;
    }

    /**
     * @param height in cm
     * @param gender 1 for a man, 0 for a woman
     */
    public void initWithSecAthlete(int proteinFactorSec, double height, int age, int gender, int athleteType,
                                   double adjustProtein) {
        double metres = height / 100;
        bmi = round(weight / (metres * metres));
        bodyFat = round(Math.max(0, 1.2 * bmi + 0.23 * age - 10.8 * gender - 5.4));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }
}
