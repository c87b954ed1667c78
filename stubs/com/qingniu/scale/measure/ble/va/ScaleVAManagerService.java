/*
 * Stand-in (stubs/): the connection manager of VA user-managed scales. The device isn't here; the
 * manager keeps its session in a DeviceLink, which announces its state (see there).
 */
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleVAManagerService {

    private static ScaleVAManagerService instance;

    private final DeviceLink link = new DeviceLink();
    private final Context context;

    private ScaleVAManagerService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context);
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        link.start(context, scale.getMac(), scale, user);
    }

    public void stopConnect() {
        link.stop(context);
    }

    public boolean switchUser(BleUser user) {
        return link.command("switchUser", user);
    }

    public boolean deleteUser(List<Integer> indexes) {
        return link.command("deleteUser", indexes);
    }

    public boolean identifyWeight(double weight) {
        return link.command("identifyWeight", weight);
    }

    public boolean setFatMeasurementSwitch(boolean isDisFat, boolean isDisDenoise) {
        return link.command("setFatMeasurementSwitch", isDisFat, isDisDenoise);
    }

    public DeviceLink getLink() {
        return link;
    }
}
