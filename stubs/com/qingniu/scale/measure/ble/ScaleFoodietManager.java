/*
 * Stand-in (stubs/): the connection manager of kitchen scales. The device isn't here; the manager
 * keeps its session in a DeviceLink, which announces its state (see there).
 */
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceLink;
import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager {

    private static ScaleFoodietManager instance;

    private final DeviceLink link = new DeviceLink();
    private final Context context;

    private ScaleFoodietManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context);
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        link.start(context, scale.getMac(), scale);
    }

    public void stopConnect() {
        link.stop(context);
    }

    public DeviceLink getLink() {
        return link;
    }
}
