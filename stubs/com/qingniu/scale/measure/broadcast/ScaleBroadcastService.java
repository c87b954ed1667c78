/*
 * Stand-in (stubs/): the service that follows broadcast and one-to-one scales.
 * The device isn't here; the service keeps its session in a DeviceLink, which
 * announces its state (see there).
 */
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {

    private static final DeviceLink LINK = new DeviceLink();

    public static void start(Context context, BleScale scale, BleUser user, boolean isNotCheckGps) {
        LINK.start(context, scale.getMac(), scale, user, isNotCheckGps);
    }

    public static void stop(Context context) {
        LINK.stop(context);
    }

    public static DeviceLink getLink() {
        return LINK;
    }
}
