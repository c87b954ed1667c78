/*
 * Stand-in (stubs/): the connection service of old Wi-Fi (WSP) scales.
 * The device isn't here; the service keeps its session in a DeviceLink, which
 * announces its state (see there).
 */
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleWspBleService {

    private static final DeviceLink LINK = new DeviceLink();

    public static void start(Context context, BleScale scale, BleUser user) {
        LINK.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        LINK.stop(context);
    }

    public static boolean reset(Context context) {
        return LINK.command("reset");
    }

    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return LINK.command("deleteUser", indexes);
    }

    public static boolean identifyWeight(Context context, double weight) {
        return LINK.command("identifyWeight", weight);
    }

    public static boolean setFatMeasurementSwitch(Context context, boolean isDisFat, boolean isDisDenoise) {
        return LINK.command("setFatMeasurementSwitch", isDisFat, isDisDenoise);
    }

    public static DeviceLink getLink() {
        return LINK;
    }
}
