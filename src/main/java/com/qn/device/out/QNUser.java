package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * A user of a scale. buildUser checks the values and builds one.
 */
public class QNUser {

    private String userId;
    private int height;
    /** "male" or "female". */
    private String gender;
    private Date birthDay;
    private int athleteType;
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    /** The user's slot on a user-managed scale, 1 to 8. */
    private int index;
    /** The user's key on a user-managed scale, 1 to 9999. */
    private int secret;
    private QNIndicateConfig indicateConfig;
    /** An algorithm of the user's own; 0 for none. */
    private int selfhood;
    private boolean measureFat = true;

    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
                        UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * The user as the connection services take it; the slot and key go only to a user-managed
     * scale. Null where the gender is neither "male" nor "female".
     */
    public BleUser toBleUser(QNUser user, boolean isUserScale) {
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        if (isUserScale) {
            bleUser.setUserIndex(user.index);
            bleUser.setUserKey(user.secret);
        }
        return bleUser;
    }

    /** Takes the values of a BleUser. */
    public void applyBleUser(BleUser bleUser) {
        userId = bleUser.getUserId();
        height = bleUser.getHeight();
        gender = bleUser.getGender() == 1 ? "male" : "female";
        birthDay = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public int getSelfhood() {
        return selfhood;
    }

    public void setSelfhood(int selfhood) {
        this.selfhood = selfhood;
    }

    public boolean isSelfhoodValid() {
        return selfhood > 0;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }

    /** Whether the scale shows its indicator to this user; shown unless the indicate config hides it. */
    public boolean isIndicateDis() {
        return indicateConfig == null || indicateConfig.isShowIndicator();
    }

    @Override
    public String toString() {
        return "QNUser{userId=" + userId + ", height=" + height + ", gender=" + gender + ", athleteType=" + athleteType
                + ", userShape=" + userShape + ", userGoal=" + userGoal + ", index=" + index + "}";
    }
}
