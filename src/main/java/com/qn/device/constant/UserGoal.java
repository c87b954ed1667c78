package com.qn.device.constant;

/**
 * A user's goal, which picks the body-fat algorithm together with UserShape.
 */
public enum UserGoal {

    GOAL_NONE(0),
    GOAL_LOSE_FAT(1),
    GOAL_STAY_HEALTH(2),
    GOAL_GAIN_MUSCLE(3);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
