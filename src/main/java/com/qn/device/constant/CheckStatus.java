/*
 * Pairs each outcome with a numeric code and a message for QNResultCallback. Code 0 means success.
 * Codes from 1001 to 1006 cover setup, licence and argument checks, 1101 to 1103 cover Bluetooth
 * and permissions, 1201 to 1205 cover listeners and devices, and 1301 to 1309 cover user values.
 */
package com.qn.device.constant;

/**
 * The outcome of an SDK call, as QNResultCallback reports it: a code and a message.
 */
public enum CheckStatus {

    /**
     * OK is the only constant with code 0, so a caller can test for success by comparing the code
     * with 0.
     */
    OK(0, "OK"),
    ERROR_NOT_INIT_SDK(1001, "The SDK is not initialised"),
    ERROR_FIRST_DATA_FILE_URI(1002, "The licence file path is invalid"),
    ERROR_INIT_FILE(1003, "The licence file is invalid"),
    ERROR_INVALIDATE_APP_ID(1004, "The appId is invalid"),
    ERROR_PACKAGE_NAME(1005, "The package name is not licensed"),
    ERROR_ILLEGAL_ARGUMENT(1006, "Illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(1101, "This phone does not support BLE"),
    ERROR_BLUETOOTH_CLOSED(1102, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1103, "Location permission is missing"),
    ERROR_MISS_DISCOVERY_LISTENER(1201, "No discovery listener is set"),
    ERROR_MISS_DATA_LISTENER(1202, "No data listener is set"),
    ERROR_DEVICE_TYPE(1203, "The device type does not support this call"),
    ERROR_REGISTER_DEVICE(1204, "The device could not be registered"),
    ERROR_WIFI_PARAMS(1205, "The Wi-Fi settings are invalid"),
    ERROR_USER_ID_EMPTY(1301, "The userId is empty"),
    ERROR_USER_GENDER(1302, "The gender must be male or female"),
    ERROR_USER_BIRTHDAY(1303, "The birthday is invalid"),
    ERROR_USER_ATHLETE_TYPE(1304, "The athlete type must be 0 or 1"),
    ERROR_USER_SHAPE_GOAL_TYPE(1305, "No algorithm fits this shape and goal"),
    /**
     * The ranges in these messages are only text here; this enum checks no values itself.
     */
    ERROR_USER_INDEX(1306, "The user index must be from 1 to 8"),
    ERROR_USER_SECRET(1307, "The user secret must be from 1 to 9999"),
    ERROR_WSP_USER_INDEX(1308, "The Wi-Fi scale user index must be from 1 to 8"),
    ERROR_WSP_USER_SECRET(1309, "The Wi-Fi scale user secret must be from 1 to 9999");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
