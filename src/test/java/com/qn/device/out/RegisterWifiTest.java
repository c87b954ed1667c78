/*
 * Drives registerWiFiBleDevice against a local RegistrationServer whose URL is taken from a system
 * property. It checks which devices are refused, that a repeat registration succeeds without the
 * server recording the MAC twice, and that a stopped server gives ERROR_REGISTER_DEVICE. initSdk
 * fails here, yet registration is not refused for it.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.server.RegistrationServer;
import com.qn.device.constant.CheckStatus;

import org.junit.Test;

import java.util.Arrays;

public class RegisterWifiTest extends SdkTestBase {

    private int register(QNBleDevice device) throws InterruptedException {
        api.registerWiFiBleDevice(device, callback);
        return nextCode();
    }

    @Test
    public void aWiFiScaleRegistersOnceWithTheServer() throws Exception {
        api.initSdk("demo", "packed", false, callback);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());
        QNBleDevice wifiScale = device(MAC, 100, 0, ScaleBleUtils.FLAG_WIFI);
        // Port 0 leaves the choice of port to the server, and getPort reads it back for the URL.
        RegistrationServer server = new RegistrationServer("127.0.0.1", 0);
        try {
            // System properties outlive a test, so the property is cleared here and again at the
            // end.
            System.clearProperty(RegisterWifiTask.REGISTER_URL_PROPERTY);
            assertEquals(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), register(wifiScale));
            System.setProperty(RegisterWifiTask.REGISTER_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/register");
            assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), register(device(MAC, 140, 131, ScaleBleUtils.FLAG_WIFI)));
            assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), register(device(MAC, 100, 0, 0)));
            assertEquals(CheckStatus.OK.getCode(), register(wifiScale));
            assertEquals(CheckStatus.OK.getCode(), register(wifiScale));
            assertEquals(Arrays.asList(MAC), server.getRegisteredMacs());
        } finally {
            server.stop();
        }
        // The property still points at the stopped server, so nothing answers.
        assertEquals(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), register(device(OTHER_MAC, 100, 0, ScaleBleUtils.FLAG_WIFI)));
        System.clearProperty(RegisterWifiTask.REGISTER_URL_PROPERTY);
    }
}
