/*
 * Stand-in (stubs/): the connection service of the height scale.
 * The device isn't here; the service keeps its session in a DeviceLink, which
 * announces its state (see there).
 */
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class HeightScaleBleService {

    private static final DeviceLink LINK = new DeviceLink();

    public static void start(Context context, BleScale scale, BleUser user) {
        LINK.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        LINK.stop(context);
    }

    public static DeviceLink getLink() {
        return LINK;
    }
}
