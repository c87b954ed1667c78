/*
 * Stand-in (stubs/): the connection service of the tape ruler.
 * The device isn't here; the service keeps its session in a DeviceLink, which
 * announces its state (see there).
 */
package com.qingniu.tape.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.tape.model.TapeUser;

public class TapeBleService {

    private static final DeviceLink LINK = new DeviceLink();

    public static void start(Context context, TapeUser user) {
        LINK.start(context, user.getMac(), user);
    }

    public static void stop(Context context) {
        LINK.stop(context);
    }

    public static DeviceLink getLink() {
        return LINK;
    }
}
