package com.qn.device.constant;

/**
 * A user's build, which picks the body-fat algorithm together with UserGoal.
 */
public enum UserShape {

    SHAPE_NONE(0),
    SHAPE_SLIM(1),
    SHAPE_NORMAL(2),
    SHAPE_STRONG(3);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
