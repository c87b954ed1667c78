package com.qn.device.constant;

/**
 * The area whose body-data tables a calculation uses; any other code stands for the rest of the
 * world.
 */
public enum QNAreaType {

    AreaTypeAsia(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
